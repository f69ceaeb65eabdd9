/*
 * Stand-in for outside code (Dali JPA tools): reads the JPA annotations of a Java type or field
 * through the JDT model and writes them into its compilation unit (the working copy when one is
 * open), replacing the annotations of the given names and adding the import.
 */
package org.eclipse.jpt.jpa.core.internal.context.java;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jdt.core.IAnnotatable;
import org.eclipse.jdt.core.IAnnotation;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMemberValuePair;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.Annotation;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.ChildListPropertyDescriptor;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.NodeFinder;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ImportRewrite;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;
import org.eclipse.text.edits.TextEdit;

public final class JavaSourceAnnotations {

	public static final String JPA_PACKAGE = "javax.persistence."; //$NON-NLS-1$

	private JavaSourceAnnotations() {
	}

	/** The JPA annotation of the simple name on the element (written simple or qualified), or null. */
	public static IAnnotation find(IAnnotatable element, String simpleName) {
		try {
			for (IAnnotation annotation : element.getAnnotations()) {
				String name = annotation.getElementName();
				if (name.equals(simpleName) || name.equals(JPA_PACKAGE + simpleName) || name.equals("jakarta.persistence." + simpleName)) //$NON-NLS-1$
					return annotation;
			}
		} catch (JavaModelException e) {
			// element gone: no annotation
		}
		return null;
	}

	/** The value of the annotation member, or null (class literals and enum constants as written). */
	public static Object value(IAnnotation annotation, String member) {
		if (annotation == null)
			return null;
		try {
			for (IMemberValuePair pair : annotation.getMemberValuePairs()) {
				if (pair.getMemberName().equals(member))
					return pair.getValue();
			}
		} catch (JavaModelException e) {
			// no members
		}
		return null;
	}

	public static String stringValue(IAnnotation annotation, String member) {
		Object value = value(annotation, member);
		return value instanceof String ? (String) value : null;
	}

	/** The annotations held by a container annotation's array value (e.g. NamedQueries), or the single one. */
	public static IAnnotation[] nested(IAnnotation container) {
		Object value = value(container, "value"); //$NON-NLS-1$
		if (value instanceof IAnnotation)
			return new IAnnotation[] { (IAnnotation) value };
		if (value instanceof Object[]) {
			Object[] values = (Object[]) value;
			return Arrays.asList(values).toArray(new IAnnotation[values.length]);
		}
		return new IAnnotation[0];
	}

	/** The fully qualified name of a type name as written in the member's type, erasure only; primitives stay. */
	public static String resolve(IType context, String typeName) {
		if (typeName == null)
			return null;
		String erasure = typeName.indexOf('<') >= 0 ? typeName.substring(0, typeName.indexOf('<')) : typeName;
		try {
			String[][] resolved = context.resolveType(erasure);
			if (resolved != null && resolved.length > 0)
				return resolved[0][0].isEmpty() ? resolved[0][1] : resolved[0][0] + "." + resolved[0][1]; //$NON-NLS-1$
		} catch (JavaModelException e) {
			// keep it as written
		}
		return erasure;
	}

	/** The field's type as written, e.g. "List<Employee>". */
	public static String fieldType(IField field) {
		try {
			return Signature.toString(field.getTypeSignature());
		} catch (JavaModelException e) {
			return null;
		}
	}

	/** The first type argument of the field's type as written, or null. */
	public static String typeArgument(IField field) {
		try {
			String[] arguments = Signature.getTypeArguments(field.getTypeSignature());
			return arguments.length == 0 ? null : Signature.toString(arguments[arguments.length - 1]);
		} catch (JavaModelException e) {
			return null;
		}
	}

	/**
	 * Removes the member's annotations whose simple names are listed and, when annotation is not
	 * null, writes it (source text starting with '@') where the first removed one was, adding the
	 * import of the JPA annotation type.
	 */
	public static void replace(IMember member, List<String> remove, String annotation, String importSimpleName) {
		ICompilationUnit cu = member.getCompilationUnit();
		try {
			ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
			parser.setSource(cu);
			parser.setResolveBindings(false);
			CompilationUnit root = (CompilationUnit) parser.createAST(null);
			BodyDeclaration declaration = declaration(root, member);
			if (declaration == null)
				return;
			ASTRewrite rewrite = ASTRewrite.create(root.getAST());
			ChildListPropertyDescriptor property = declaration.getModifiersProperty();
			ListRewrite modifiers = rewrite.getListRewrite(declaration, property);
			int insertAt = 0;
			boolean found = false;
			List<?> current = declaration.modifiers();
			for (int i = 0; i < current.size(); i++) {
				Object modifier = current.get(i);
				if (modifier instanceof Annotation) {
					String name = ((Annotation) modifier).getTypeName().getFullyQualifiedName();
					String simple = name.substring(name.lastIndexOf('.') + 1);
					if (remove.contains(simple)) {
						if (!found)
							insertAt = i;
						found = true;
						modifiers.remove((ASTNode) modifier, null);
					}
				}
			}
			if (!found) {
				// after the other annotations, before the modifiers
				for (Object modifier : current) {
					if (modifier instanceof Annotation)
						insertAt++;
				}
			}
			if (annotation != null) {
				ASTNode node = rewrite.createStringPlaceholder(annotation, ASTNode.NORMAL_ANNOTATION);
				modifiers.insertAt(node, insertAt, null);
			}
			TextEdit edit = rewrite.rewriteAST();
			cu.applyTextEdit(edit, null);
			if (importSimpleName != null) {
				ImportRewrite imports = ImportRewrite.create(cu, true);
				imports.addImport(JPA_PACKAGE + importSimpleName);
				cu.applyTextEdit(imports.rewriteImports(null), null);
			}
			if (cu.isWorkingCopy())
				cu.reconcile(ICompilationUnit.NO_AST, false, null, null);
			else
				cu.save(null, true);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot write " + annotation + " on " + member.getElementName(), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private static BodyDeclaration declaration(CompilationUnit root, IMember member) throws JavaModelException {
		ASTNode node = NodeFinder.perform(root, member.getNameRange());
		while (node != null && !(node instanceof BodyDeclaration))
			node = node.getParent();
		if (node instanceof FieldDeclaration || node instanceof AbstractTypeDeclaration)
			return (BodyDeclaration) node;
		return node instanceof BodyDeclaration && !(node.getParent() instanceof VariableDeclarationFragment) ? (BodyDeclaration) node : null;
	}

	/** A Java string literal of the text. */
	public static String literal(String text) {
		StringBuilder b = new StringBuilder("\""); //$NON-NLS-1$
		for (char c : (text == null ? "" : text).toCharArray()) { //$NON-NLS-1$
			if (c == '"' || c == '\\')
				b.append('\\');
			b.append(c);
		}
		return b.append('"').toString();
	}
}
