/* Stand-in for outside code (WTP Java EE tools): the model provider of a Java EE module project. */
package org.eclipse.jst.j2ee.model;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jst.javaee.applicationclient.ApplicationClient;
import org.eclipse.jst.javaee.core.EjbLocalRef;
import org.eclipse.jst.javaee.core.EjbRef;
import org.eclipse.jst.javaee.core.JndiEnvironmentRefsGroup;
import org.eclipse.jst.javaee.core.MessageDestinationRef;
import org.eclipse.jst.javaee.core.ResourceEnvRef;
import org.eclipse.jst.javaee.core.ResourceRef;
import org.eclipse.jst.javaee.ejb.EJBJar;
import org.eclipse.jst.javaee.ejb.EnterpriseBeans;
import org.eclipse.jst.javaee.ejb.EntityBean;
import org.eclipse.jst.javaee.ejb.InterceptorType;
import org.eclipse.jst.javaee.ejb.InterceptorsType;
import org.eclipse.jst.javaee.ejb.MessageDrivenBean;
import org.eclipse.jst.javaee.ejb.SessionBean;
import org.eclipse.jst.javaee.web.Servlet;
import org.eclipse.jst.javaee.web.WebApp;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ibm.etools.javaee.model.internal.IJEE5ModelProvider;

/**
 * Builds the Java EE model of a module from its descriptor (found under the module's content
 * roots) and, for the merged models, from its annotated classes ({@link AnnotationReader}).
 */
class JavaEEModelProvider implements IJEE5ModelProvider {

	static final IPath EJB_DD = new Path("META-INF/ejb-jar.xml"); //$NON-NLS-1$
	static final IPath WEB_DD = new Path("WEB-INF/web.xml"); //$NON-NLS-1$
	static final IPath CLIENT_DD = new Path("META-INF/application-client.xml"); //$NON-NLS-1$

	private final IProject project;

	JavaEEModelProvider(IProject project) {
		this.project = project;
	}

	/**
	 * Each call reads and parses the descriptor again and builds a new model object, so changes
	 * made to a returned model are not seen by later calls and are never written back, unlike WTP,
	 * which hands out the model it has loaded.
	 */
	public Object getModelObject(IPath modelPath) {
		if (EJB_DD_MODEL_MERGED.equals(modelPath) || EJB_DD.equals(modelPath)) {
			Element root = read(EJB_DD);
			EJBJar jar = readEjbJar(root);
			if (EJB_DD_MODEL_MERGED.equals(modelPath) && !metadataComplete(root)) {
				new AnnotationReader(JavaCore.create(project)).mergeInto(jar);
			}
			return jar;
		}
		if (WEB_DD_MODEL_MERGED.equals(modelPath) || WEB_DD.equals(modelPath)) {
			Element root = read(WEB_DD);
			WebApp web = new WebApp();
			if (root != null) {
				readRefs(root, web);
				for (Element s : children(root, "servlet")) { //$NON-NLS-1$
					Servlet servlet = new Servlet();
					servlet.setServletName(text(s, "servlet-name")); //$NON-NLS-1$
					web.getServlets().add(servlet);
				}
			}
			if (WEB_DD_MODEL_MERGED.equals(modelPath) && !metadataComplete(root)) {
				new AnnotationReader(JavaCore.create(project)).mergeInto(web);
			}
			return web;
		}
		if (CLIENT_DD.equals(modelPath)) {
			Element root = read(CLIENT_DD);
			if (root == null) {
				return null;
			}
			ApplicationClient client = new ApplicationClient();
			readRefs(root, client);
			return client;
		}
		return null;
	}

	/**
	 * Only a few fields are read here: names, classes, session type and business interfaces of
	 * session beans, the name only of entity beans, and interceptor classes; WTP's model holds the
	 * whole descriptor.
	 */
	private static EJBJar readEjbJar(Element root) {
		EJBJar jar = new EJBJar();
		jar.setEnterpriseBeans(new EnterpriseBeans());
		if (root == null) {
			return jar;
		}
		for (Element beans : children(root, "enterprise-beans")) { //$NON-NLS-1$
			for (Element e : children(beans, "session")) { //$NON-NLS-1$
				SessionBean bean = new SessionBean();
				bean.setEjbName(text(e, "ejb-name")); //$NON-NLS-1$
				bean.setEjbClass(text(e, "ejb-class")); //$NON-NLS-1$
				bean.setSessionType(text(e, "session-type")); //$NON-NLS-1$
				for (Element i : children(e, "business-local")) { //$NON-NLS-1$
					bean.getBusinessLocals().add(i.getTextContent().trim());
				}
				for (Element i : children(e, "business-remote")) { //$NON-NLS-1$
					bean.getBusinessRemotes().add(i.getTextContent().trim());
				}
				readRefs(e, bean);
				jar.getEnterpriseBeans().getSessionBeans().add(bean);
			}
			for (Element e : children(beans, "entity")) { //$NON-NLS-1$
				EntityBean bean = new EntityBean();
				bean.setEjbName(text(e, "ejb-name")); //$NON-NLS-1$
				readRefs(e, bean);
				jar.getEnterpriseBeans().getEntityBeans().add(bean);
			}
			for (Element e : children(beans, "message-driven")) { //$NON-NLS-1$
				MessageDrivenBean bean = new MessageDrivenBean();
				bean.setEjbName(text(e, "ejb-name")); //$NON-NLS-1$
				bean.setEjbClass(text(e, "ejb-class")); //$NON-NLS-1$
				readRefs(e, bean);
				jar.getEnterpriseBeans().getMessageDrivenBeans().add(bean);
			}
		}
		for (Element interceptors : children(root, "interceptors")) { //$NON-NLS-1$
			jar.setInterceptors(new InterceptorsType());
			for (Element e : children(interceptors, "interceptor")) { //$NON-NLS-1$
				InterceptorType interceptor = new InterceptorType();
				interceptor.setInterceptorClass(text(e, "interceptor-class")); //$NON-NLS-1$
				readRefs(e, interceptor);
				jar.getInterceptors().getInterceptors().add(interceptor);
			}
		}
		return jar;
	}

	/**
	 * Only the names of the five reference kinds are read; env-entry, service-ref and the
	 * persistence references, and all fields other than the name, are skipped, while WTP's model
	 * keeps them.
	 */
	private static void readRefs(Element owner, JndiEnvironmentRefsGroup group) {
		for (Element e : children(owner, "ejb-ref")) { //$NON-NLS-1$
			EjbRef ref = new EjbRef();
			ref.setEjbRefName(text(e, "ejb-ref-name")); //$NON-NLS-1$
			group.getEjbRefs().add(ref);
		}
		for (Element e : children(owner, "ejb-local-ref")) { //$NON-NLS-1$
			EjbLocalRef ref = new EjbLocalRef();
			ref.setEjbRefName(text(e, "ejb-ref-name")); //$NON-NLS-1$
			group.getEjbLocalRefs().add(ref);
		}
		for (Element e : children(owner, "message-destination-ref")) { //$NON-NLS-1$
			MessageDestinationRef ref = new MessageDestinationRef();
			ref.setMessageDestinationRefName(text(e, "message-destination-ref-name")); //$NON-NLS-1$
			group.getMessageDestinationRefs().add(ref);
		}
		for (Element e : children(owner, "resource-env-ref")) { //$NON-NLS-1$
			ResourceEnvRef ref = new ResourceEnvRef();
			ref.setResourceEnvRefName(text(e, "resource-env-ref-name")); //$NON-NLS-1$
			group.getResourceEnvRefs().add(ref);
		}
		for (Element e : children(owner, "resource-ref")) { //$NON-NLS-1$
			ResourceRef ref = new ResourceRef();
			ref.setResRefName(text(e, "res-ref-name")); //$NON-NLS-1$
			group.getResourceRefs().add(ref);
		}
	}

	private static boolean metadataComplete(Element root) {
		return root != null && "true".equals(attribute(root, "metadata-complete")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String attribute(Element e, String name) {
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	private static String text(Element parent, String name) {
		List<Element> found = children(parent, name);
		return found.isEmpty() ? null : found.get(0).getTextContent().trim();
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> result = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(localName(n))) {
				result.add((Element) n);
			}
		}
		return result;
	}

	private static String localName(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}

	/** @return the root element of the descriptor at the module path, or null if there is none */
	private Element read(IPath modulePath) {
		IFile file = findModuleFile(project, modulePath);
		if (file == null) {
			return null;
		}
		try (InputStream in = file.getContents(true)) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(in);
			return document.getDocumentElement();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Finds a file by its path in the module: under the content roots the project's component file
	 * (.settings/org.eclipse.wst.common.component) maps to "/", then under the Java source folders,
	 * then under the usual content folders.
	 */
	static IFile findModuleFile(IProject project, IPath modulePath) {
		for (IContainer root : contentRoots(project)) {
			IResource member = root.findMember(modulePath);
			if (member instanceof IFile) {
				return (IFile) member;
			}
		}
		return null;
	}

	/**
	 * The search goes beyond the folders the component file maps to "/": it adds the Java source
	 * folders, a fixed list of usual folder names and then the project itself. WTP resolves module
	 * paths only through the component's mapped roots.
	 */
	static List<IContainer> contentRoots(IProject project) {
		List<IContainer> roots = new ArrayList<IContainer>();
		IFile component = project.getFile(".settings/org.eclipse.wst.common.component"); //$NON-NLS-1$
		if (component.exists()) {
			try (InputStream in = component.getContents(true)) {
				Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
				org.w3c.dom.NodeList resources = document.getElementsByTagName("wb-resource"); //$NON-NLS-1$
				for (int i = 0; i < resources.getLength(); i++) {
					Element e = (Element) resources.item(i);
					if ("/".equals(e.getAttribute("deploy-path"))) { //$NON-NLS-1$ //$NON-NLS-2$
						IResource source = project.findMember(e.getAttribute("source-path")); //$NON-NLS-1$
						if (source instanceof IContainer) {
							roots.add((IContainer) source);
						}
					}
				}
			} catch (Exception e) {
				// an unreadable component file: fall back to the folders below
			}
		}
		try {
			IJavaProject javaProject = JavaCore.create(project);
			if (javaProject.exists()) {
				for (IPackageFragmentRoot root : javaProject.getPackageFragmentRoots()) {
					if (root.getKind() == IPackageFragmentRoot.K_SOURCE && root.getResource() instanceof IContainer) {
						roots.add((IContainer) root.getResource());
					}
				}
			}
		} catch (Exception e) {
			// not a Java project: only the folders below
		}
		for (String name : new String[] { "WebContent", "src/main/webapp", "src/main/resources", "appClientModule", "ejbModule" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			IResource folder = project.findMember(name);
			if (folder instanceof IContainer) {
				roots.add((IContainer) folder);
			}
		}
		roots.add(project);
		return roots;
	}
}
