/*
 * Calls the form editor's item validators directly on a constraint mapping parsed from the same
 * XML that is written to src/META-INF/constraints.xml, in a Java project holding com.x.Foo and its
 * nested Inner. Each check compares the message of the returned ValidationMessage, or null when
 * the value is accepted, with the bound Messages text. The class validator must apply the
 * mapping's default-package, but not in validation.xml. The element validator must reject an
 * element that has both text and value children, and the path validator must resolve paths against
 * the source folder.
 */
package com.ibm.jee.bean.validation.ui.internal.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.jee.bean.validation.ui.UiTestSupport;
import com.ibm.xwt.dde.customization.ValidationMessage;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.osgi.util.NLS;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The item validators, called as the form editor calls them: value, item node, its element, edited file. */
public class ItemValidatorsTest {

	private IProject project;
	private IFile mappingFile;
	private Document mapping;

	@Before
	public void createProject() throws Exception {
		project = UiTestSupport.createJavaProject("bvvalidators");
		project.getFolder("src/com").create(true, true, null);
		project.getFolder("src/com/x").create(true, true, null);
		UiTestSupport.write(project, "src/com/x/Foo.java", "package com.x;\npublic class Foo {\n\tpublic static class Inner {}\n}\n");
		project.getFolder("src/META-INF").create(true, true, null);
		// The first element holds both the text 3 and a value child and the second holds only a
		// value child, giving the invalid and the valid case for ElementValueValidator.
		String xml = "<constraint-mappings xmlns=\"http://jboss.org/xml/ns/javax/validation/mapping\" version=\"1.1\">"
				+ "<default-package>com.x</default-package>"
				+ "<bean class=\"Foo\"><class><constraint annotation=\"Max\">"
				+ "<element name=\"value\">3<value>4</value></element><element name=\"groups\"><value>G</value></element>"
				+ "</constraint></class></bean></constraint-mappings>";
		mappingFile = UiTestSupport.write(project, "src/META-INF/constraints.xml", xml);
		// The validators get the DOM from this parse; mappingFile is passed only as the edited
		// file.
		mapping = UiTestSupport.parse(xml);
	}

	@After
	public void deleteProject() throws Exception {
		UiTestSupport.delete(project);
	}

	/**
	 * Tolerates null so that assertEquals can compare an expected message with either a message or
	 * no message at all.
	 */
	private static String text(ValidationMessage message) {
		return message == null ? null : message.getMessage();
	}

	private Element element(String name, int index) {
		return (Element) mapping.getElementsByTagName(name).item(index);
	}

	@Test
	public void classMustExistWithDefaultPackageInMappingFiles() throws Exception {
		ClassAvailabilityValidator validator = new ClassAvailabilityValidator();
		Element bean = element("bean", 0);
		assertNull(validator.validate("Foo", bean.getAttributeNode("class"), bean, mappingFile));
		// A binary nested name with $ must be accepted as written.
		assertNull(validator.validate("com.x.Foo$Inner", bean.getAttributeNode("class"), bean, mappingFile));
		// A missing simple name is reported with the default package applied, here com.x.Missing.
		assertEquals(NLS.bind(Messages.CLASS_NOT_FOUND, "com.x.Missing"),
				text(validator.validate("Missing", bean.getAttributeNode("class"), bean, mappingFile)));
		assertEquals(Messages.EMPTY_FIELD, text(validator.validate("", bean.getAttributeNode("class"), bean, mappingFile)));

		// validation.xml has no default package
		Document config = UiTestSupport.parse("<validation-config version=\"1.1\"><default-provider>Foo</default-provider></validation-config>");
		Element provider = config.getDocumentElement();
		Element item = (Element) provider.getFirstChild();
		// Foo in default-provider has no default package to complete it, so the message names Foo
		// unqualified, while the qualified name passes.
		assertEquals(NLS.bind(Messages.CLASS_NOT_FOUND, "Foo"), text(validator.validate("Foo", item, provider, mappingFile)));
		assertNull(validator.validate("com.x.Foo", item, provider, mappingFile));
	}

	@Test
	public void elementCannotHaveTextAndValues() {
		ElementValueValidator validator = new ElementValueValidator();
		Element both = element("element", 0);
		assertEquals(Messages.CANT_DEFINE_BOTH, text(validator.validate("3", both, both, mappingFile)));
		Element value = (Element) both.getElementsByTagName("value").item(0);
		// Passing the value child as the item gives the same error, because the element passed is
		// still the one holding both.
		assertEquals(Messages.CANT_DEFINE_BOTH, text(validator.validate("4", value, both, mappingFile)));
		Element valuesOnly = element("element", 1);
		assertNull(validator.validate("", valuesOnly, valuesOnly, mappingFile));
	}

	@Test
	public void mappingFileMustExistInContainer() {
		FilePathValidator validator = new FilePathValidator();
		Element root = mapping.getDocumentElement();
		// Paths are relative to the source folder: META-INF/constraints.xml is accepted, while the
		// src-prefixed path is not found and is reported as typed.
		assertNull(validator.validate("META-INF/constraints.xml", root, root, mappingFile));
		assertEquals(NLS.bind(Messages.FILE_NOT_FOUND, "src/META-INF/constraints.xml"),
				text(validator.validate("src/META-INF/constraints.xml", root, root, mappingFile)));
		assertEquals(Messages.EMPTY_FIELD, text(validator.validate("", root, root, mappingFile)));
	}
}
