/* Stand-in for outside code (WTP Java EE tools): the annotation half of the merged models. */
package org.eclipse.jst.j2ee.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.core.IAnnotatable;
import org.eclipse.jdt.core.IAnnotation;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IImportDeclaration;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMemberValuePair;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jst.javaee.core.EjbLocalRef;
import org.eclipse.jst.javaee.core.EjbRef;
import org.eclipse.jst.javaee.core.JndiEnvironmentRefsGroup;
import org.eclipse.jst.javaee.core.ResourceEnvRef;
import org.eclipse.jst.javaee.core.ResourceRef;
import org.eclipse.jst.javaee.ejb.EJBJar;
import org.eclipse.jst.javaee.ejb.InterceptorType;
import org.eclipse.jst.javaee.ejb.InterceptorsType;
import org.eclipse.jst.javaee.ejb.MessageDrivenBean;
import org.eclipse.jst.javaee.ejb.SessionBean;
import org.eclipse.jst.javaee.web.Servlet;
import org.eclipse.jst.javaee.web.WebApp;

/**
 * Reads EJB and servlet annotations (javax or jakarta) from the source types of a Java project
 * through the JDT model and merges what they declare into a model read from the descriptor:
 * the descriptor's values win, the annotations add what it lacks.
 */
class AnnotationReader {

	private static final List<String> PACKAGES = Arrays.asList("javax.ejb", "jakarta.ejb", "javax.annotation", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"jakarta.annotation", "javax.interceptor", "jakarta.interceptor", "javax.servlet.annotation", "jakarta.servlet.annotation"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	/** Types a @Resource stands for as a resource-ref (a connection factory of some kind). */
	private static final List<String> RESOURCE_REF_TYPES = Arrays.asList("javax.sql.DataSource", "javax.jms.ConnectionFactory", //$NON-NLS-1$ //$NON-NLS-2$
			"javax.jms.QueueConnectionFactory", "javax.jms.TopicConnectionFactory", "javax.mail.Session", "java.net.URL", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"javax.resource.cci.ConnectionFactory", "jakarta.jms.ConnectionFactory", "jakarta.mail.Session"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private final IJavaProject project;

	AnnotationReader(IJavaProject project) {
		this.project = project;
	}

	void mergeInto(EJBJar jar) {
		Set<String> interceptorNames = new LinkedHashSet<String>();
		for (IType type : sourceTypes()) {
			try {
				IAnnotation session = annotation(type, "Stateless", "Stateful", "Singleton"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				IAnnotation mdb = annotation(type, "MessageDriven"); //$NON-NLS-1$
				if (session != null) {
					String name = stringValue(session, "name", type.getElementName()); //$NON-NLS-1$
					SessionBean bean = findSession(jar, name);
					if (bean == null) {
						bean = new SessionBean();
						bean.setEjbName(name);
						jar.getEnterpriseBeans().getSessionBeans().add(bean);
					}
					if (bean.getEjbClass() == null) {
						bean.setEjbClass(type.getFullyQualifiedName());
					}
					if (bean.getSessionType() == null) {
						bean.setSessionType(simpleName(session.getElementName()));
					}
					readBusinessInterfaces(type, bean);
					readRefs(type, bean);
				} else if (mdb != null) {
					String name = stringValue(mdb, "name", type.getElementName()); //$NON-NLS-1$
					MessageDrivenBean bean = null;
					for (MessageDrivenBean b : jar.getEnterpriseBeans().getMessageDrivenBeans()) {
						bean = name.equals(b.getEjbName()) ? b : bean;
					}
					if (bean == null) {
						bean = new MessageDrivenBean();
						bean.setEjbName(name);
						jar.getEnterpriseBeans().getMessageDrivenBeans().add(bean);
					}
					if (bean.getEjbClass() == null) {
						bean.setEjbClass(type.getFullyQualifiedName());
					}
					readRefs(type, bean);
				} else {
					continue;
				}
				List<IAnnotatable> holders = new ArrayList<IAnnotatable>();
				holders.add(type);
				holders.addAll(Arrays.asList(type.getMethods()));
				for (IAnnotatable holder : holders) {
					IAnnotation interceptors = annotation(holder, type, "Interceptors"); //$NON-NLS-1$
					if (interceptors != null) {
						interceptorNames.addAll(classValues(interceptors, "value", type)); //$NON-NLS-1$
					}
				}
			} catch (JavaModelException e) {
				// a type JDT cannot read declares nothing
			}
		}
		if (jar.getInterceptors() == null && !interceptorNames.isEmpty()) {
			jar.setInterceptors(new InterceptorsType());
		}
		for (InterceptorType declared : jar.getInterceptors() == null ? new ArrayList<InterceptorType>() : jar.getInterceptors().getInterceptors()) {
			interceptorNames.remove(declared.getInterceptorClass());
		}
		for (String name : interceptorNames) {
			InterceptorType interceptor = new InterceptorType();
			interceptor.setInterceptorClass(name);
			jar.getInterceptors().getInterceptors().add(interceptor);
			try {
				IType type = project.findType(name);
				if (type != null && !type.isBinary()) {
					readRefs(type, interceptor);
				}
			} catch (JavaModelException e) {
				// the interceptor class is not readable: it adds no references
			}
		}
	}

	void mergeInto(WebApp web) {
		for (IType type : sourceTypes()) {
			try {
				IAnnotation servlet = annotation(type, "WebServlet"); //$NON-NLS-1$
				if (servlet == null) {
					continue;
				}
				String name = stringValue(servlet, "name", type.getFullyQualifiedName()); //$NON-NLS-1$
				boolean declared = false;
				for (Servlet s : web.getServlets()) {
					declared |= name.equals(s.getServletName());
				}
				if (!declared) {
					Servlet s = new Servlet();
					s.setServletName(name);
					web.getServlets().add(s);
				}
				readRefs(type, web);
			} catch (JavaModelException e) {
				// a type JDT cannot read declares nothing
			}
		}
	}

	private static SessionBean findSession(EJBJar jar, String name) {
		for (SessionBean bean : jar.getEnterpriseBeans().getSessionBeans()) {
			if (name.equals(bean.getEjbName())) {
				return bean;
			}
		}
		return null;
	}

	/**
	 * Business interfaces: those named by @Local/@Remote on the bean, the implemented interfaces
	 * annotated @Local/@Remote, else the only implemented interface (a local one, EJB 3.0 4.6.6).
	 */
	private void readBusinessInterfaces(IType bean, SessionBean model) throws JavaModelException {
		Set<String> locals = new LinkedHashSet<String>();
		Set<String> remotes = new LinkedHashSet<String>();
		IAnnotation local = annotation(bean, "Local"); //$NON-NLS-1$
		IAnnotation remote = annotation(bean, "Remote"); //$NON-NLS-1$
		if (local != null) {
			locals.addAll(classValues(local, "value", bean)); //$NON-NLS-1$
		}
		if (remote != null) {
			remotes.addAll(classValues(remote, "value", bean)); //$NON-NLS-1$
		}
		List<String> candidates = new ArrayList<String>();
		for (String name : bean.getSuperInterfaceNames()) {
			String qualified = qualify(bean, Signature.getTypeErasure(name));
			if (qualified.equals("java.io.Serializable") || qualified.equals("java.io.Externalizable") //$NON-NLS-1$ //$NON-NLS-2$
					|| qualified.startsWith("javax.ejb.") || qualified.startsWith("jakarta.ejb.")) { //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			}
			candidates.add(qualified);
			IType itf = project.findType(qualified);
			if (itf != null) {
				if (annotation(itf, "Local") != null) { //$NON-NLS-1$
					locals.add(qualified);
				} else if (annotation(itf, "Remote") != null) { //$NON-NLS-1$
					remotes.add(qualified);
				}
			}
		}
		if (locals.isEmpty() && remotes.isEmpty() && candidates.size() == 1 && annotation(bean, "LocalBean") == null) { //$NON-NLS-1$
			locals.add(candidates.get(0));
		}
		for (String name : locals) {
			if (!model.getBusinessLocals().contains(name)) {
				model.getBusinessLocals().add(name);
			}
		}
		for (String name : remotes) {
			if (!model.getBusinessRemotes().contains(name)) {
				model.getBusinessRemotes().add(name);
			}
		}
	}

	/** @EJB and @Resource on the fields and setter methods of a class become references. */
	private void readRefs(IType type, JndiEnvironmentRefsGroup group) throws JavaModelException {
		List<IMember> members = new ArrayList<IMember>(Arrays.asList(type.getFields()));
		members.addAll(Arrays.asList(type.getMethods()));
		for (IMember member : members) {
			IAnnotatable annotatable = (IAnnotatable) member;
			String property = member.getElementName();
			String typeSignature;
			if (member instanceof IField) {
				typeSignature = ((IField) member).getTypeSignature();
			} else {
				IMethod method = (IMethod) member;
				if (!property.startsWith("set") || property.length() < 4 || method.getParameterTypes().length != 1) { //$NON-NLS-1$
					continue;
				}
				property = Character.toLowerCase(property.charAt(3)) + property.substring(4);
				typeSignature = method.getParameterTypes()[0];
			}
			String memberType = qualify(type, Signature.toString(Signature.getTypeErasure(typeSignature)));
			String defaultName = type.getFullyQualifiedName() + "/" + property; //$NON-NLS-1$
			IAnnotation ejb = annotation(annotatable, type, "EJB"); //$NON-NLS-1$
			if (ejb != null) {
				String name = stringValue(ejb, "name", defaultName); //$NON-NLS-1$
				IType refType = project.findType(memberType);
				if (refType != null && annotation(refType, "Local") != null) { //$NON-NLS-1$
					EjbLocalRef ref = new EjbLocalRef();
					ref.setEjbRefName(name);
					group.getEjbLocalRefs().add(ref);
				} else {
					EjbRef ref = new EjbRef();
					ref.setEjbRefName(name);
					group.getEjbRefs().add(ref);
				}
			}
			IAnnotation resource = annotation(annotatable, type, "Resource"); //$NON-NLS-1$
			if (resource != null) {
				String name = stringValue(resource, "name", defaultName); //$NON-NLS-1$
				if (RESOURCE_REF_TYPES.contains(memberType)) {
					ResourceRef ref = new ResourceRef();
					ref.setResRefName(name);
					group.getResourceRefs().add(ref);
				} else {
					ResourceEnvRef ref = new ResourceEnvRef();
					ref.setResourceEnvRefName(name);
					group.getResourceEnvRefs().add(ref);
				}
			}
		}
	}

	private List<IType> sourceTypes() {
		List<IType> types = new ArrayList<IType>();
		try {
			if (!project.exists()) {
				return types;
			}
			for (IPackageFragmentRoot root : project.getPackageFragmentRoots()) {
				if (root.getKind() != IPackageFragmentRoot.K_SOURCE) {
					continue;
				}
				for (Object child : root.getChildren()) {
					for (ICompilationUnit unit : ((IPackageFragment) child).getCompilationUnits()) {
						types.addAll(Arrays.asList(unit.getTypes()));
					}
				}
			}
		} catch (JavaModelException e) {
			// an unreadable project has no annotated types
		}
		return types;
	}

	private IAnnotation annotation(IType type, String... simpleNames) throws JavaModelException {
		return annotation(type, type, simpleNames);
	}

	/** @return the annotation of one of the simple names from a Java EE package, or null */
	private IAnnotation annotation(IAnnotatable element, IType context, String... simpleNames) throws JavaModelException {
		for (IAnnotation a : element.getAnnotations()) {
			String name = a.getElementName();
			if (Arrays.asList(simpleNames).contains(simpleName(name))) {
				String qualified = qualify(context, name);
				if (PACKAGES.contains(qualified.substring(0, Math.max(0, qualified.lastIndexOf('.')))) || name.indexOf('.') < 0 && onDemand(context)) {
					return a;
				}
			}
		}
		return null;
	}

	private static String simpleName(String name) {
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/** Qualifies a type name as written in the context type's compilation unit. */
	private static String qualify(IType context, String name) throws JavaModelException {
		if (name.indexOf('.') > 0) {
			return name;
		}
		ICompilationUnit unit = context.getCompilationUnit();
		if (unit != null) {
			for (IImportDeclaration i : unit.getImports()) {
				if (!i.isOnDemand() && i.getElementName().endsWith("." + name)) { //$NON-NLS-1$
					return i.getElementName();
				}
			}
		}
		String[][] resolved = context.resolveType(name);
		if (resolved != null && resolved.length > 0) {
			return resolved[0][0].length() == 0 ? resolved[0][1] : resolved[0][0] + "." + resolved[0][1]; //$NON-NLS-1$
		}
		String pkg = context.getPackageFragment().getElementName();
		return pkg.length() == 0 ? name : pkg + "." + name; //$NON-NLS-1$
	}

	/** @return whether the context's compilation unit imports one of the Java EE packages on demand */
	private static boolean onDemand(IType context) throws JavaModelException {
		ICompilationUnit unit = context.getCompilationUnit();
		if (unit != null) {
			for (IImportDeclaration i : unit.getImports()) {
				String name = i.getElementName();
				if (i.isOnDemand() && PACKAGES.contains(name.substring(0, name.length() - 2))) {
					return true;
				}
			}
		}
		return false;
	}

	private static String stringValue(IAnnotation annotation, String member, String defaultValue) throws JavaModelException {
		for (IMemberValuePair pair : annotation.getMemberValuePairs()) {
			if (member.equals(pair.getMemberName()) && pair.getValue() instanceof String && ((String) pair.getValue()).length() > 0) {
				return (String) pair.getValue();
			}
		}
		return defaultValue;
	}

	private static List<String> classValues(IAnnotation annotation, String member, IType context) throws JavaModelException {
		List<String> names = new ArrayList<String>();
		for (IMemberValuePair pair : annotation.getMemberValuePairs()) {
			if (member.equals(pair.getMemberName()) && pair.getValueKind() == IMemberValuePair.K_CLASS) {
				Object value = pair.getValue();
				Object[] values = value instanceof Object[] ? (Object[]) value : new Object[] { value };
				for (Object v : values) {
					names.add(qualify(context, (String) v));
				}
			}
		}
		return names;
	}
}
