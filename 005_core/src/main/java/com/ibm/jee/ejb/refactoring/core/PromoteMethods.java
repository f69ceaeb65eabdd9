/*
 * Builds a refactoring that copies the signatures of chosen bean-class methods into one business
 * interface of the session EJBs using that class. checkInitialConditions validates the bean class
 * and loads, through getSessionEjbs, the session EJBs whose ejb-class names it. The caller then
 * sets the interface and methods, and checkFinalConditions validates them, skips methods the
 * interface already has, and builds the edit. createChange only hands back that prebuilt change,
 * so the final check must run first. The edit parses the bean class with bindings, reads each
 * method's types from them, and inserts body-less declarations through an AST rewrite plus an
 * import rewrite.
 */
package com.ibm.jee.ejb.refactoring.core;

import com.ibm.etools.javaee.model.internal.IJEE5ModelProvider;
import com.ibm.jee.ejb.refactoring.core.internal.EjbRefactoringCoreMessages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.NodeFinder;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.TypeParameter;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ImportRewrite;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;
import org.eclipse.jdt.core.refactoring.CompilationUnitChange;
import org.eclipse.jst.j2ee.model.IModelProvider;
import org.eclipse.jst.j2ee.model.ModelProviderManager;
import org.eclipse.jst.javaee.ejb.EJBJar;
import org.eclipse.jst.javaee.ejb.SessionBean;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.osgi.util.NLS;
import org.eclipse.text.edits.MultiTextEdit;

/**
 * Promotes methods of a session EJB's bean class to one of its business interfaces: the change
 * adds declarations of the chosen methods (type parameters, signature, thrown exceptions and the
 * imports these need) to the chosen local or remote interface.
 */
public class PromoteMethods extends Refactoring {

	/**
	 * Final and never reassigned; the initial check rejects a null, missing, binary or non-class
	 * type before anything else reads it.
	 */
	private final IType beanClass;
	/**
	 * Null until preselected by the constructor or set through setMethods; the final check treats
	 * null and empty alike as a fatal error.
	 */
	private List<IMethod> methods;
	/**
	 * Stays null until setBusinessInterface is called, which the final check reports as fatal.
	 */
	private IType businessInterface;
	/**
	 * Lazy cache filled by getSessionEjbs; the initial check clears it so each run reads the
	 * deployment model afresh.
	 */
	private List<SessionBean> sessionEjbs;
	/**
	 * Built by checkFinalConditions and returned unchanged by createChange; null until a final
	 * check gets past every fatal case.
	 */
	private CompilationUnitChange change;

	/**
	 * @param beanClass the bean class of the session EJB
	 * @param methods the methods to preselect, or null
	 */
	public PromoteMethods(IType beanClass, List<IMethod> methods) {
		this.beanClass = beanClass;
		this.methods = methods;
	}

	@Override
	public String getName() {
		return EjbRefactoringCoreMessages.PromoteMethodsName;
	}

	public IType getBeanClass() {
		return beanClass;
	}

	public List<IMethod> getMethods() {
		return methods;
	}

	public void setMethods(List<IMethod> methods) {
		this.methods = methods;
	}

	public void setBusinessInterface(IType businessInterface) {
		this.businessInterface = businessInterface;
	}

	/** @return the session EJBs of the module whose ejb-class is the bean class; never null */
	public List<SessionBean> getSessionEjbs() {
		if (sessionEjbs == null) {
			sessionEjbs = new ArrayList<SessionBean>();
			IModelProvider provider = ModelProviderManager.getModelProvider(beanClass.getJavaProject().getProject());
			// A project with no model provider leaves model null, so the list stays empty instead
			// of failing.
			Object model = provider == null ? null : provider.getModelObject(IJEE5ModelProvider.EJB_DD_MODEL_MERGED);
			// getEnterpriseBeans may be null when the module declares no beans, which also yields
			// an empty list.
			if (model instanceof EJBJar && ((EJBJar) model).getEnterpriseBeans() != null) {
				for (SessionBean bean : ((EJBJar) model).getEnterpriseBeans().getSessionBeans()) {
					// Matched on the fully qualified name, so several EJBs sharing one bean class
					// all end up in the list; two beans both naming shop.CartBean give a list of
					// two.
					if (beanClass.getFullyQualifiedName().equals(bean.getEjbClass())) {
						sessionEjbs.add(bean);
					}
				}
			}
		}
		return sessionEjbs;
	}

	@Override
	public RefactoringStatus checkInitialConditions(IProgressMonitor pm) throws CoreException, OperationCanceledException {
		if (beanClass == null || !beanClass.exists() || beanClass.isBinary() || !beanClass.isClass()) {
			return RefactoringStatus.createFatalErrorStatus(EjbRefactoringCoreMessages.NotABeanClass);
		}
		// Clearing the cache makes getSessionEjbs rebuild from the current model, so beans added
		// since a previous check are seen.
		sessionEjbs = null;
		if (getSessionEjbs().isEmpty()) {
			return RefactoringStatus.createFatalErrorStatus(NLS.bind(EjbRefactoringCoreMessages.NoSessionEjb, beanClass.getFullyQualifiedName()));
		}
		return new RefactoringStatus();
	}

	/**
	 * Fails fatally unless the interface exists in source, is a business local or remote of at
	 * least one session EJB, and at least one method is given; every method must be declared by
	 * the bean class itself. Methods the interface already declares give a warning and are left
	 * out; the rest go to createDeclarations.
	 */
	@Override
	public RefactoringStatus checkFinalConditions(IProgressMonitor pm) throws CoreException, OperationCanceledException {
		if (businessInterface == null || !businessInterface.exists() || businessInterface.isBinary()) {
			return RefactoringStatus.createFatalErrorStatus(EjbRefactoringCoreMessages.NoBusinessInterface);
		}
		String name = businessInterface.getFullyQualifiedName();
		boolean business = false;
		for (SessionBean bean : getSessionEjbs()) {
			// OR over all session EJBs: being listed in any one of them, as local or remote, is
			// enough.
			business |= bean.getBusinessLocals().contains(name) || bean.getBusinessRemotes().contains(name);
		}
		if (!business) {
			return RefactoringStatus.createFatalErrorStatus(NLS.bind(EjbRefactoringCoreMessages.NotABusinessInterface, name));
		}
		if (methods == null || methods.isEmpty()) {
			return RefactoringStatus.createFatalErrorStatus(EjbRefactoringCoreMessages.NoMethodsSelected);
		}
		RefactoringStatus status = new RefactoringStatus();
		List<IMethod> promoted = new ArrayList<IMethod>();
		for (IMethod method : methods) {
			// An inherited method or one of another type ends the whole check at the first
			// offender, which the message names.
			if (!beanClass.equals(method.getDeclaringType())) {
				return RefactoringStatus.createFatalErrorStatus(NLS.bind(EjbRefactoringCoreMessages.MethodNotInBeanClass, method.getElementName()));
			}
			// findMethods matches by name and parameter types, so total() already in the interface
			// is found and only warned about.
			IMethod[] present = businessInterface.findMethods(method);
			if (present != null && present.length > 0) {
				status.addWarning(NLS.bind(EjbRefactoringCoreMessages.MethodAlreadyDeclared, method.getElementName(), businessInterface.getElementName()));
			} else {
				promoted.add(method);
			}
		}
		// Runs even when every method was skipped; the change then adds no declarations.
		change = createDeclarations(promoted);
		return status;
	}

	/**
	 * Does no work of its own; called before a successful final check it returns null.
	 */
	@Override
	public Change createChange(IProgressMonitor pm) throws CoreException, OperationCanceledException {
		return change;
	}

	/**
	 * Builds one change on the interface file, appending for each promoted method a declaration
	 * with its name, type parameters and bounds, return type, parameters (names and varargs kept)
	 * and thrown types, without modifiers or body.
	 */
	private CompilationUnitChange createDeclarations(List<IMethod> promoted) throws CoreException {
		// Only the bean's AST needs bindings: every type written below comes from a binding, which
		// ImportRewrite turns into a Type node plus, where needed, an import.
		CompilationUnit bean = parse(beanClass.getCompilationUnit(), true);
		ICompilationUnit targetUnit = businessInterface.getCompilationUnit();
		// The interface AST is only rewritten, never asked for types, so it is parsed without
		// bindings.
		CompilationUnit target = parse(targetUnit, false);
		AST ast = target.getAST();
		ASTRewrite rewrite = ASTRewrite.create(ast);
		// The true flag keeps the interface's existing imports; new ones are merged in when
		// rewriteImports runs.
		ImportRewrite imports = ImportRewrite.create(target, true);
		// NodeFinder on the name range returns the type's SimpleName, whose parent is its
		// declaration; the method lookup below relies on name ranges the same way.
		AbstractTypeDeclaration targetType = (AbstractTypeDeclaration) NodeFinder.perform(target, businessInterface.getNameRange()).getParent();
		ListRewrite body = rewrite.getListRewrite(targetType, targetType.getBodyDeclarationsProperty());

		for (IMethod method : promoted) {
			MethodDeclaration source = (MethodDeclaration) NodeFinder.perform(bean, method.getNameRange()).getParent();
			IMethodBinding binding = source.resolveBinding();
			MethodDeclaration declaration = ast.newMethodDeclaration();
			declaration.setName(ast.newSimpleName(method.getElementName()));
			for (Object o : source.typeParameters()) {
				TypeParameter parameter = (TypeParameter) o;
				TypeParameter copy = ast.newTypeParameter();
				copy.setName(ast.newSimpleName(parameter.getName().getIdentifier()));
				// Bounds come from the binding, so T extends Comparable<T> gives the single bound
				// Comparable<T>.
				for (ITypeBinding bound : parameter.resolveBinding().getTypeBounds()) {
					copy.typeBounds().add(imports.addImport(bound, ast));
				}
				declaration.typeParameters().add(copy);
			}
			// For a void method the binding yields the primitive void, which needs no import.
			declaration.setReturnType2(imports.addImport(binding.getReturnType(), ast));
			for (int i = 0; i < source.parameters().size(); i++) {
				SingleVariableDeclaration parameter = (SingleVariableDeclaration) source.parameters().get(i);
				SingleVariableDeclaration copy = ast.newSingleVariableDeclaration();
				// Types are taken by index from the binding, which lists parameters in declaration
				// order, matching source.parameters().
				ITypeBinding type = binding.getParameterTypes()[i];
				copy.setVarargs(parameter.isVarargs());
				// A varargs parameter's binding type is an array, e.g. String[] for String...
				// keys; using the component type with the varargs flag prints String... rather
				// than String[]....
				copy.setType(imports.addImport(parameter.isVarargs() ? type.getComponentType() : type, ast));
				copy.setName(ast.newSimpleName(parameter.getName().getIdentifier()));
				declaration.parameters().add(copy);
			}
			for (ITypeBinding exception : binding.getExceptionTypes()) {
				declaration.thrownExceptionTypes().add(imports.addImport(exception, ast));
			}
			// With no modifiers and no body the declaration prints as an interface method ending
			// in a semicolon, placed after the existing members.
			body.insertLast(declaration, null);
		}

		// Both edit sets are computed against the interface's unmodified source, so they go into
		// one MultiTextEdit and are applied together.
		MultiTextEdit edit = new MultiTextEdit();
		edit.addChild(rewrite.rewriteAST());
		edit.addChild(imports.rewriteImports(null));
		CompilationUnitChange result = new CompilationUnitChange(
				NLS.bind(EjbRefactoringCoreMessages.PromoteMethodsChangeName, businessInterface.getElementName()), targetUnit);
		result.setEdit(edit);
		return result;
	}

	/**
	 * Parses at the latest language level with no progress monitor; the bindings flag decides
	 * whether resolveBinding calls on the result return anything.
	 */
	private static CompilationUnit parse(ICompilationUnit unit, boolean bindings) {
		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		parser.setSource(unit);
		parser.setResolveBindings(bindings);
		return (CompilationUnit) parser.createAST(null);
	}
}
