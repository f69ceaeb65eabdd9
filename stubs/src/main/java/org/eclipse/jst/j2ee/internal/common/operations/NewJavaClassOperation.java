/* Stand-in for outside code (WTP Java EE tools): only the members this project calls. */
package org.eclipse.jst.j2ee.internal.common.operations;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeHierarchy;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelOperation;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

/**
 * Writes the class of a new Java class model: package, imports, superclass, interfaces and a stub
 * of every abstract method it inherits from them (read from the project's class path).
 */
public class NewJavaClassOperation extends AbstractDataModelOperation implements INewJavaClassDataModelProperties {

	private static final Pattern QUALIFIED = Pattern.compile("\\b([a-z_]\\w*(?:\\.[a-z_]\\w*)*)\\.([A-Z]\\w*)"); //$NON-NLS-1$

	private final Set<String> imports = new TreeSet<String>();

	public NewJavaClassOperation(IDataModel model) {
		super(model);
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			IPackageFragmentRoot root = sourceRoot();
			String pkg = model.getStringProperty(JAVA_PACKAGE);
			IPackageFragment fragment = root.createPackageFragment(pkg, true, monitor);
			String name = model.getStringProperty(CLASS_NAME);
			ICompilationUnit unit = fragment.createCompilationUnit(name + ".java", generate(root.getJavaProject(), pkg, name), true, monitor); //$NON-NLS-1$
			unit.save(monitor, true);
			return Status.OK_STATUS;
		} catch (JavaModelException e) {
			throw new ExecutionException(e.getMessage(), e);
		}
	}

	private IPackageFragmentRoot sourceRoot() {
		NewJavaClassDataModelProvider provider = new NewJavaClassDataModelProvider();
		provider.setDataModel(model);
		return provider.getSourceRoot();
	}

	/** Annotations written above the class, each with its leading @. */
	protected List<String> getClassAnnotations() {
		return new ArrayList<String>();
	}

	/** Adds an import unless the type is in java.lang or the class's own package. */
	protected String addImport(String qualifiedName) {
		int dot = qualifiedName.lastIndexOf('.');
		if (dot > 0) {
			String pkg = qualifiedName.substring(0, dot);
			if (!pkg.equals("java.lang") && !pkg.equals(model.getStringProperty(JAVA_PACKAGE))) { //$NON-NLS-1$
				imports.add(qualifiedName);
			}
		}
		return qualifiedName.substring(dot + 1);
	}

	private String simplify(String type) {
		StringBuffer sb = new StringBuffer();
		Matcher m = QUALIFIED.matcher(type);
		while (m.find()) {
			m.appendReplacement(sb, addImport(m.group(1) + '.' + m.group(2)));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	protected String generate(IJavaProject javaProject, String pkg, String name) throws JavaModelException {
		imports.clear();
		StringBuilder body = new StringBuilder();
		String superclass = model.getStringProperty(SUPERCLASS);
		@SuppressWarnings("unchecked")
		List<String> interfaces = (List<String>) model.getProperty(INTERFACES);
		StringBuilder header = new StringBuilder();
		for (String annotation : getClassAnnotations()) {
			header.append(annotation).append('\n');
		}
		// Always a plain public class without constructors or a main method; WTP's operation
		// honours its model's abstract and final modifiers and its constructor and main-method
		// options.
		header.append("public class ").append(name); //$NON-NLS-1$
		if (superclass.length() > 0 && !superclass.equals("java.lang.Object")) { //$NON-NLS-1$
			header.append(" extends ").append(addImport(superclass)); //$NON-NLS-1$
		}
		if (interfaces != null && !interfaces.isEmpty()) {
			header.append(" implements "); //$NON-NLS-1$
			for (int i = 0; i < interfaces.size(); i++) {
				header.append(i > 0 ? ", " : "").append(addImport(interfaces.get(i))); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		header.append(" {\n"); //$NON-NLS-1$
		for (IMethod method : getMethodsToImplement(javaProject, superclass, interfaces).values()) {
			body.append('\n').append(stub(method));
		}
		StringBuilder source = new StringBuilder();
		if (pkg.length() > 0) {
			source.append("package ").append(pkg).append(";\n\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		for (String imp : imports) {
			source.append("import ").append(imp).append(";\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (!imports.isEmpty()) {
			source.append('\n');
		}
		return source.append(header).append(body).append("}\n").toString(); //$NON-NLS-1$
	}

	/** The abstract methods the class inherits and its superclass does not implement, by signature. */
	private Map<String, IMethod> getMethodsToImplement(IJavaProject javaProject, String superclass, List<String> interfaces) throws JavaModelException {
		Map<String, IMethod> abstracts = new LinkedHashMap<String, IMethod>();
		Set<String> implemented = new TreeSet<String>();
		IType superType = superclass.length() > 0 ? javaProject.findType(superclass) : null;
		if (superType != null) {
			ITypeHierarchy hierarchy = superType.newSupertypeHierarchy(null);
			List<IType> types = new ArrayList<IType>();
			types.add(superType);
			for (IType t : hierarchy.getAllSuperclasses(superType)) {
				types.add(t);
			}
			for (IType t : types) {
				for (IMethod m : t.getMethods()) {
					if (Flags.isAbstract(m.getFlags())) {
						if (!implemented.contains(key(m))) {
							abstracts.putIfAbsent(key(m), m);
						}
					} else if (!m.isConstructor()) {
						implemented.add(key(m));
					}
				}
			}
			for (IType t : hierarchy.getAllSuperInterfaces(superType)) {
				collect(t, abstracts, implemented);
			}
		}
		if (interfaces != null) {
			for (String name : interfaces) {
				IType type = javaProject.findType(name);
				if (type != null) {
					collect(type, abstracts, implemented);
					for (IType t : type.newSupertypeHierarchy(null).getAllSuperInterfaces(type)) {
						collect(t, abstracts, implemented);
					}
				}
			}
		}
		return abstracts;
	}

	private static void collect(IType type, Map<String, IMethod> abstracts, Set<String> implemented) throws JavaModelException {
		for (IMethod m : type.getMethods()) {
			int flags = m.getFlags();
			if (!Flags.isStatic(flags) && !Flags.isDefaultMethod(flags) && !implemented.contains(key(m))) {
				abstracts.putIfAbsent(key(m), m);
			}
		}
	}

	private static String key(IMethod m) {
		StringBuilder sb = new StringBuilder(m.getElementName()).append('(');
		for (String p : m.getParameterTypes()) {
			sb.append(Signature.getSimpleName(Signature.toString(Signature.getTypeErasure(p)))).append(',');
		}
		return sb.append(')').toString();
	}

	private String stub(IMethod method) throws JavaModelException {
		StringBuilder sb = new StringBuilder("\t@Override\n\tpublic "); //$NON-NLS-1$
		String returnType = simplify(Signature.toString(method.getReturnType()));
		sb.append(returnType).append(' ').append(method.getElementName()).append('(');
		String[] types = method.getParameterTypes();
		String[] names = method.getParameterNames();
		for (int i = 0; i < types.length; i++) {
			sb.append(i > 0 ? ", " : "").append(simplify(Signature.toString(types[i]))).append(' ').append(names[i]); //$NON-NLS-1$ //$NON-NLS-2$
		}
		sb.append(')');
		String[] exceptions = method.getExceptionTypes();
		for (int i = 0; i < exceptions.length; i++) {
			sb.append(i == 0 ? " throws " : ", ").append(simplify(Signature.toString(exceptions[i]))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		sb.append(" {\n\t\t// TODO Auto-generated method stub\n"); //$NON-NLS-1$
		if (!returnType.equals("void")) { //$NON-NLS-1$
			sb.append("\t\treturn ").append(defaultValue(returnType)).append(";\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return sb.append("\t}\n").toString(); //$NON-NLS-1$
	}

	private static String defaultValue(String type) {
		switch (type) {
		case "boolean": //$NON-NLS-1$
			return "false"; //$NON-NLS-1$
		case "int": case "long": case "short": case "byte": case "char": case "float": case "double": //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			return "0"; //$NON-NLS-1$
		default:
			return "null"; //$NON-NLS-1$
		}
	}
}
