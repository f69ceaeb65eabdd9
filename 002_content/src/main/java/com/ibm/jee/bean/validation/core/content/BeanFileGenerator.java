/*
 * Creates the Bean Validation 1.1 files of a project from fixed templates and registers constraint
 * mapping files in validation.xml. Every path goes through getMetaInfFile, so all files sit in
 * META-INF under the container that ProjectUtils.getContainer picks: the first source folder of a
 * Java project, otherwise the project. createFile makes missing parent folders before writing and
 * returns null after logging any failure, and addConstraintMappingsNode tests for that null. That
 * method makes validation.xml when it is missing, parses it into a DOM, inserts the new element
 * and writes the serialized document back.
 */
package com.ibm.jee.bean.validation.core.content;

import com.ibm.jee.bean.validation.core.internal.utils.ProjectUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Creates the Bean Validation 1.1 files of a project under META-INF of its
 * container (see ProjectUtils) and lists mapping files in validation.xml.
 */
public final class BeanFileGenerator {

	private static final String META_INF = "META-INF"; //$NON-NLS-1$
	private static final String CONFIGURATION_FILE = "validation.xml"; //$NON-NLS-1$
	private static final String CONSTRAINT_MAPPING = "constraint-mapping"; //$NON-NLS-1$
	private static final String PROPERTY = "property"; //$NON-NLS-1$

	private static final String CONFIGURATION_TEMPLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" //$NON-NLS-1$
			+ "<validation-config xmlns=\"http://jboss.org/xml/ns/javax/validation/configuration\"\n" //$NON-NLS-1$
			+ "    xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" //$NON-NLS-1$
			+ "    xsi:schemaLocation=\"http://jboss.org/xml/ns/javax/validation/configuration validation-configuration-1.1.xsd\"\n" //$NON-NLS-1$
			+ "    version=\"1.1\">\n" //$NON-NLS-1$
			+ "</validation-config>\n"; //$NON-NLS-1$

	private static final String CONSTRAINTS_TEMPLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" //$NON-NLS-1$
			+ "<constraint-mappings xmlns=\"http://jboss.org/xml/ns/javax/validation/mapping\"\n" //$NON-NLS-1$
			+ "    xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" //$NON-NLS-1$
			+ "    xsi:schemaLocation=\"http://jboss.org/xml/ns/javax/validation/mapping validation-mapping-1.1.xsd\"\n" //$NON-NLS-1$
			+ "    version=\"1.1\">\n" //$NON-NLS-1$
			+ "</constraint-mappings>\n"; //$NON-NLS-1$

	private BeanFileGenerator() {
	}

	private static IFile getMetaInfFile(IProject project, String fileName) {
		// A null relative path makes getContainer return the container itself, and
		// META-INF/fileName is resolved below it, e.g. src/META-INF/validation.xml when src is the
		// first source folder.
		return ProjectUtils.getContainer(project, null).getFile(new Path(META_INF).append(fileName));
	}

	public static boolean configurationFileExists(IProject project) {
		return getMetaInfFile(project, CONFIGURATION_FILE).exists();
	}

	public static boolean constraintsFileExists(IProject project, String fileName) {
		return getMetaInfFile(project, fileName).exists();
	}

	/**
	 * Returns constraints.xml, or constraints1.xml, constraints2.xml... when taken.
	 */
	public static String getConstraintFileNamingProposal(IProject project) {
		// Numbering starts at 1 after the plain name: with constraints.xml and constraints1.xml
		// taken, the loop tries constraints1.xml and then returns constraints2.xml.
		String name = "constraints.xml"; //$NON-NLS-1$
		for (int i = 1; constraintsFileExists(project, name); i++) {
			name = "constraints" + i + ".xml"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return name;
	}

	public static IFile createEmptyConfigurationFile(IProject project) {
		return createFile(getMetaInfFile(project, CONFIGURATION_FILE), CONFIGURATION_TEMPLATE);
	}

	public static IFile createEmptyContraintsFile(IProject project, String fileName) {
		return createFile(getMetaInfFile(project, fileName), CONSTRAINTS_TEMPLATE);
	}

	private static IFile createFile(IFile file, String contents) {
		// Folders come first because IFile.create needs an existing parent. A file that already
		// exists also makes create fail, which ends in the logged null.
		try {
			createFolders(file.getParent());
			file.create(new ByteArrayInputStream(contents.getBytes(StandardCharsets.UTF_8)), true, null);
			return file;
		} catch (CoreException e) {
			Platform.getLog(BeanFileGenerator.class).log(e.getStatus());
			return null;
		}
	}

	private static void createFolders(IContainer container) throws CoreException {
		// Recursion stops at a container that exists or is not a folder (the project), then
		// creates the folders from the outermost missing one inward.
		if (!container.exists() && container instanceof IFolder) {
			createFolders(container.getParent());
			((IFolder) container).create(true, true, null);
		}
	}

	/**
	 * Adds a constraint-mapping entry naming the mapping file to the project's
	 * validation.xml (created when missing), before its properties.
	 */
	public static void addConstraintMappingsNode(IFile mappingFile) {
		IProject project = mappingFile.getProject();
		IFile configFile = getMetaInfFile(project, CONFIGURATION_FILE);
		// A missing validation.xml is made from the template first; if that fails there is nothing
		// to edit and the call returns quietly.
		if (!configFile.exists() && createEmptyConfigurationFile(project) == null) {
			return;
		}
		// This is the archive path of the mapping file and becomes the text of the new element,
		// e.g. META-INF/constraints.xml for src/META-INF/constraints.xml when src is the
		// container.
		String path = ProjectUtils.getPathRelativeToContainer(project,
				mappingFile.getProjectRelativePath().toPortableString());
		try {
			Document document;
			InputStream in = configFile.getContents();
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// External entities and external DTDs are not fetched while parsing.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
				// Namespace awareness gives each node a namespace URI and a local name, which the
				// new element and the property match below rely on.
				factory.setNamespaceAware(true);
				document = factory.newDocumentBuilder().parse(in);
			} finally {
				in.close();
			}
			Element root = document.getDocumentElement();
			// The element takes the root's namespace and prefix so it serializes in the same
			// namespace as its siblings, e.g. v:constraint-mapping under a v:validation-config
			// root.
			Element mapping = document.createElementNS(root.getNamespaceURI(),
					root.getPrefix() == null ? CONSTRAINT_MAPPING : root.getPrefix() + ':' + CONSTRAINT_MAPPING);
			mapping.setTextContent(path);
			Node before = null;
			// The loop ends at the first property child, so the mapping is placed before all
			// properties.
			for (Node child = root.getFirstChild(); child != null && before == null; child = child.getNextSibling()) {
				if (PROPERTY.equals(child.getLocalName())) {
					before = child;
				}
			}
			Node indent = document.createTextNode("\n    "); //$NON-NLS-1$
			if (before != null) {
				// Inserting the mapping and then the indent before the property gives "\n    ",
				// mapping, "\n    ", property, which keeps each on its own indented line.
				root.insertBefore(mapping, before);
				root.insertBefore(indent, before);
			} else {
				// With no property the anchor is the trailing text node. A non-text or missing
				// last child leaves before null, and insertBefore then appends. With the empty
				// template the root holds only "\n", giving "\n    ", constraint-mapping, "\n", so
				// the element sits on its own line above the closing tag.
				before = root.getLastChild();
				if (before != null && before.getNodeType() != Node.TEXT_NODE) {
					before = null;
				}
				root.insertBefore(indent, before);
				root.insertBefore(mapping, before);
			}

			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// The transformer's own declaration is left out; a fixed UTF-8 declaration followed by
			// a line break is written first instead, matching the templates.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes"); //$NON-NLS-1$
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
			transformer.transform(new DOMSource(document), new StreamResult(out));
			// setContents comes last, so a failure while parsing or transforming leaves
			// validation.xml as it was and is only logged below.
			configFile.setContents(new ByteArrayInputStream(out.toByteArray()), true, true, null);
		} catch (Exception e) {
			Platform.getLog(BeanFileGenerator.class).error("Could not add " + path + " to " + configFile, e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
