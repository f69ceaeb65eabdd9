/*
 * Static helpers that edit Java source through the JDT model: they create compilation units,
 * fields, methods and imports, delete them with import cleanup, and format generated text. New
 * members are first built as source strings (buildMethod, createField), passed through one shared,
 * lazily created CodeFormatter, and then inserted into the primary type of a compilation unit,
 * after which their imports are added. Deletions read the removed member's type before deleting
 * it, then run a SearchEngine reference search over the primary type, collected by
 * JavaModelSearchRequestor, to decide whether the matching import can go. Most editing methods
 * first call JpaEntityConfigPlugin.handleValidateEdit and do nothing when it returns false.
 * updateFieldType and updateMethod work by deleting the member and creating it again.
 */
package com.ibm.jee.jpa.entity.config.jdt;

import com.ibm.jee.jpa.entity.config.internal.JpaEntityConfigPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IImportDeclaration;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaModelStatusConstants;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.core.ToolFactory;
import org.eclipse.jdt.core.compiler.IScanner;
import org.eclipse.jdt.core.compiler.ITerminalSymbols;
import org.eclipse.jdt.core.compiler.InvalidInputException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.Annotation;
import org.eclipse.jdt.core.formatter.CodeFormatter;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.core.search.SearchMatch;
import org.eclipse.jdt.core.search.SearchParticipant;
import org.eclipse.jdt.core.search.SearchPattern;
import org.eclipse.jdt.core.search.SearchRequestor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jst.j2ee.internal.project.J2EEProjectUtilities;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.TextEdit;

public class JDTModificationUtil {
	/**
	 * System line separator, with "\n" as the fallback; used for every generated line break and
	 * handed to the formatter as its line delimiter.
	 */
	private static final String LINE_SEP = System.getProperty("line.separator", "\n"); //$NON-NLS-1$ //$NON-NLS-2$
	private static final String PRIVATE_MEMBER = "private"; //$NON-NLS-1$
	/**
	 * Created on first use by getCodeFormatter and reused afterwards; it is only reached through
	 * the two static synchronized formatString methods, so those calls share the class lock.
	 */
	private static CodeFormatter formatter;
	
	/**
	 * Added to the imports whenever any parameter type passed to addImportsForParameters is an
	 * array.
	 */
	private static final String JAVA_UTIL_ARRAY_LIST = "java.util.ArrayList"; //$NON-NLS-1$

	/**
	 * Turns each parameter type into a name to import and passes all of them to createImport,
	 * which skips primitives, java.lang, names without a package and imports already present.
	 * Array parameters import their element type and also set the flag that adds
	 * java.util.ArrayList. Example: "com.x.Item[]" gives the resolved signature "[Lcom.x.Item;",
	 * whose array count is 1, so "com.x.Item" and "java.util.ArrayList" are both imported.
	 */
	private static void addImportsForParameters(ICompilationUnit cu, String[] parameterTypes, IProgressMonitor monitor) {

		List<String> resolvedTypeImports = new ArrayList<String>();

		boolean requiresArrayList = false;
		for (int i = 0; i < parameterTypes.length; i++) {
			// The resolved form puts one leading '[' per dimension, and getArrayCount counts those
			// brackets.
			String createTypeSignature = Signature.createTypeSignature(parameterTypes[i], true);
			int arrayCount = Signature.getArrayCount(createTypeSignature);

			String simpleType = null;
			if (arrayCount > 0) {
				requiresArrayList = true;
				simpleType = Signature.toString(Signature.getElementType(createTypeSignature));

			} else {
				simpleType = Signature.toString(parameterTypes[i]);
			}
			resolvedTypeImports.add(simpleType);
		}

		if (requiresArrayList) {
			resolvedTypeImports.add(JAVA_UTIL_ARRAY_LIST);
		}

		for (String typeToImport : resolvedTypeImports) {
			createImport(cu, typeToImport, false, monitor);
		}
	}

	/**
	 * Assembles a method's source: a tab, an optional javadoc, each annotation on its own line,
	 * the modifier, the simple return type (left out when null), the name, the parameters, an
	 * optional throws clause, and a body indented by indentString. The whole text is then run
	 * through formatString. parameterNames is indexed by the length of parametersTypes, so it must
	 * be at least that long. Example: "public", "java.lang.String", "getName" and the body "return
	 * name;" give "public String getName() {", then the body line, then the closing brace, before
	 * formatting.
	 */
	private static String buildMethod(String javaDoc, List<Annotation> annotations, String modifier, String returnType, String methodName,
			String[] parameterNames, String[] parametersTypes, String throwsClause, String methodContents) {

		StringBuffer rawMethodContents = new StringBuffer();

		rawMethodContents.append("\t"); // $NON-NLS-1$

		if (javaDoc != null) {
			rawMethodContents.append(javaDoc);
			rawMethodContents.append(LINE_SEP);
		}

		if (annotations != null) {
			for (Annotation annotation : annotations) {
				rawMethodContents.append(annotation.toString());
				rawMethodContents.append(LINE_SEP);
			}
		}

		rawMethodContents.append("\t");
		rawMethodContents.append(modifier);
		rawMethodContents.append(" ");
		if (returnType != null) {
			// Only the simple name is written, e.g. "java.lang.String" becomes "String"; imports
			// are handled separately.
			String shortReturnType = Signature.getSimpleName(returnType);
			rawMethodContents.append(shortReturnType);
			rawMethodContents.append(" ");
		}
		rawMethodContents.append(methodName);
		rawMethodContents.append("(");
		// The parameter list stays empty unless both arrays are non-null.
		if (parametersTypes != null && parameterNames != null) {
			for (int i = 0; i < parametersTypes.length; i++) {
				rawMethodContents.append(Signature.getSimpleName(Signature.toString(parametersTypes[i])));
				rawMethodContents.append(" ");
				rawMethodContents.append(parameterNames[i]);
				if (i < parametersTypes.length - 1) {
					rawMethodContents.append(", "); //$NON-NLS-1$
				}
			}
		}
		rawMethodContents.append(") ");
		if (throwsClause != null && throwsClause.length() > 0)
			rawMethodContents.append("throws " + throwsClause + ' '); //$NON-NLS-1$

		rawMethodContents.append("{");
		rawMethodContents.append(LINE_SEP);

		rawMethodContents.append(indentString(methodContents));
		rawMethodContents.append(LINE_SEP);

		rawMethodContents.append("\t}");

		// The formatted text replaces the buffer, and the line separator is appended afterwards so
		// the returned text always ends with LINE_SEP.
		rawMethodContents = new StringBuffer(formatString(rawMethodContents.toString()));

		rawMethodContents.append(LINE_SEP);
		return rawMethodContents.toString();
	}

	/**
	 * Upper-cases only the first character, e.g. "name" becomes "Name"; null gives null.
	 */
	public static String capitalizeFirst(String string) {
		String result = null;
		if (string != null) {
			result = string.substring(0, 1).toUpperCase() + string.substring(1);
		}
		return result;
	}

	/**
	 * Rebuilds the text line by line from a jface Document. Each line is copied without its
	 * delimiter, and lineDelimiterToUse is appended only where the original line had a delimiter
	 * and is not the last line. This lets mixed "\r\n" and "\n" endings come out uniform.
	 */
	private static String convertLineDelimiters(String allText, String lineDelimiterToUse) {

		IDocument tempDoc = new Document(allText);

		String newText = ""; //$NON-NLS-1$
		int lineCount = tempDoc.getNumberOfLines();
		for (int i = 0; i < lineCount; i++) {
			try {
				IRegion lineInfo = tempDoc.getLineInformation(i);
				int lineStartOffset = lineInfo.getOffset();
				int lineLength = lineInfo.getLength();
				int lineEndOffset = lineStartOffset + lineLength;
				newText = newText + allText.substring(lineStartOffset, lineEndOffset);
				// The last line never gets a delimiter appended; text ending in "\n" yields an
				// empty last line, so its delimiter is still carried over from the line before.
				if (i < (lineCount - 1) && tempDoc.getLineDelimiter(i) != null) {
					newText = newText + lineDelimiterToUse;
				}
			} catch (BadLocationException e) {
				// A bad offset only skips that line; the remaining lines are still copied.
				JpaEntityConfigPlugin.logException(e);
			}
		}

		return newText;
	}

	/**
	 * Finds or creates the package under root, optionally formats the whole source as a
	 * compilation unit at indent 0, then creates the unit and commits it if it comes back as a
	 * working copy. Returns null when root is null, when any JavaModelException occurs, or when a
	 * unit with that name already exists.
	 */
	public static ICompilationUnit createClass(IProject project, IPath classPath, IPackageFragmentRoot root, String packagePath, String dotJavaName,
			String completeContents, boolean formatCode, boolean force, IProgressMonitor monitor) {

		ICompilationUnit createCompilationUnit = null;
		if (root != null) {

			IPath javaPath = root.getPath();
			javaPath = javaPath.append(classPath);

			if (javaPath.segment(0).equals(project.getName()))
				javaPath = javaPath.removeFirstSegments(1);

			try {
				IPackageFragment pack = root.getPackageFragment(packagePath);
				// The package is created only when missing; force is passed through to JDT.
				if (!pack.exists()) {
					pack = root.createPackageFragment(packagePath, force, monitor);
				}

				if (formatCode)
					completeContents = formatString(completeContents, CodeFormatter.K_COMPILATION_UNIT, 0);

				try {
					createCompilationUnit = pack.createCompilationUnit(dotJavaName, completeContents, force, monitor);
					// A working copy is committed so the new source reaches the underlying file.
					if (createCompilationUnit.isWorkingCopy())
						createCompilationUnit.commitWorkingCopy(force, monitor);
				} catch (JavaModelException e) {
					// A name collision leaves the existing unit untouched, returns null and is not
					// logged; every other model error is logged.
					if (e.getJavaModelStatus() != null && e.getJavaModelStatus().getCode() == IJavaModelStatusConstants.NAME_COLLISION) {
						// do nothing, there's a compilation unit there already
					} else
						JpaEntityConfigPlugin.logException(e);
				}
			} catch (JavaModelException e) {
				JpaEntityConfigPlugin.logException(e);
			}
		}
		return createCompilationUnit;
	}

	/**
	 * Create a member field if it doesn't already exist
	 * 
	 * @param cu
	 * @param annotations
	 * @param fullyQualifiedFieldType
	 * @param fieldName
	 * @param monitor
	 * @throws JavaModelException
	 */
	public static void createField(ICompilationUnit cu, List<Annotation> annotations, String modifier, String fullyQualifiedFieldType, String fieldName,
			IProgressMonitor monitor) throws JavaModelException {

		// The field is added only when edit validation passes, the primary type exists and no
		// field of that name exists yet, so repeated calls do nothing. Example: "private",
		// "java.util.Date", "created" gives "private Date created;" and an import for
		// java.util.Date.
		if (JpaEntityConfigPlugin.handleValidateEdit(cu, null)) {
			IType type = cu.findPrimaryType();
			if (type != null) {
				IField field = type.getField(fieldName);
				if (!field.exists()) {

					StringBuffer fieldBuffer = new StringBuffer();

					// Each annotation goes on its own line above the declaration, as produced by
					// the DOM node's toString.
					if (annotations != null) {
						for (Annotation annotation : annotations) {
							fieldBuffer.append(annotation.toString());
							fieldBuffer.append(LINE_SEP);
						}
					}

					String simpleName = Signature.getSimpleName(fullyQualifiedFieldType);

					fieldBuffer.append(modifier);
					fieldBuffer.append(" ");
					fieldBuffer.append(simpleName);
					fieldBuffer.append(" ");
					fieldBuffer.append(fieldName);
					fieldBuffer.append(";");

					String fieldString = fieldBuffer.toString();
					// Only text without annotations is formatted and wrapped in line separators;
					// annotated text is inserted as built.
					if (annotations == null || annotations.size() == 0) {
						fieldString = formatString(fieldString);
						fieldString = LINE_SEP + fieldString + LINE_SEP;
					}
					// A null sibling appends the field after the type's existing members; force is
					// false.
					type.createField(fieldString, null, false, monitor);

					// The import uses the full type; createImport strips any generic part, so
					// "java.util.List<com.x.A>" imports only java.util.List.
					createImport(cu, fullyQualifiedFieldType, false, monitor);
				}
			}
		}
	}

	/**
	 * Create an import if one does't already exist
	 * 
	 * @param cu
	 * @param importType
	 *            Fully qualified type
	 * @param staticImport
	 *            <b>true</b> if this is a static import
	 * @param monitor
	 */
	public static void createImport(ICompilationUnit cu, String importType, boolean staticImport, IProgressMonitor monitor) {
		// Type arguments are dropped before any checks, e.g. "java.util.Map<K,V>" becomes
		// "java.util.Map".
		String safeImportType = importType;
		int genericsIndex = safeImportType.indexOf('<');
		if (genericsIndex > 0)
			safeImportType = safeImportType.substring(0, genericsIndex);

		int indexOfPackage = safeImportType.indexOf('.');

		// Skips primitives, types whose qualifier is exactly java.lang, and names with no dot.
		// "java.lang.String" is skipped, while "java.lang.reflect.Method" has the qualifier
		// "java.lang.reflect" and is imported.
		if (!isPrimitive(safeImportType) && !Signature.getQualifier(safeImportType).equals("java.lang") && indexOfPackage > 0) {
			if (JpaEntityConfigPlugin.handleValidateEdit(cu, null)) {
				try {
					// getImport returns a handle whether or not the import exists; exists() keeps
					// duplicates from being created.
					IImportDeclaration existingImport = cu.getImport(safeImportType);
					if (!existingImport.exists()) {
						int flags = Flags.AccDefault;
						// A static import adds AccStatic to the default flags.
						if (staticImport)
							flags = flags | Flags.AccStatic;

						cu.createImport(safeImportType, null, flags, monitor);
					}
				} catch (JavaModelException e) {
					JpaEntityConfigPlugin.logException(e);
				}
			}
		}
	}

	/**
	 * Create a new method, set of parameters and return type
	 * 
	 * @param cu
	 *            The compilation unit in which to add the method
	 * @param javaDoc
	 *            The javadoc preceding the method declaration, may be <b>null</b>
	 * @param annotations
	 *            Any annotations preceding the method, may be <b>null</b>
	 * @param modifier
	 *            Method modifiers, should at a minimum include one of {"public", "protected" or "private"}
	 * @param returnType
	 *            Method return type. May not be <b>null</b>
	 * @param methodName
	 *            Method name. May not be <b>null</b>
	 * @param parameterNames
	 *            Method's parameter names, may be <b>null</b> if there are no parameters
	 * @param parameterTypes
	 *            Method's parameter's types (fully qualified), must align with parameterNames, may be <b>null</b> if there are no parameters
	 * @param throwsClause
	 *            Throws clause, may be <b>null</b>
	 * @param methodContents
	 *            The body of the method, may be <b>null</b> to create an empty method body
	 * @param force
	 * @param addImportsForParameterTypes
	 *            <b>true</b> to automatically add file imports required for the parameters in the method's signature
	 * @param monitor
	 * @throws JavaModelException
	 */
	public static void createMethod(ICompilationUnit cu, String javaDoc, List<Annotation> annotations, String modifier, String returnType,
			String methodName, String[] parameterNames, String[] parameterTypes, String throwsClause, String methodContents, boolean force,
			boolean addImportsForParameterTypes, IProgressMonitor monitor) throws JavaModelException {
		// With force false, a free name is found by appending 1, 2, ... to the original name until
		// no method with that name and the same simple parameter types exists. If "getId" and
		// "getId1" both exist, "getId2" is created. With force true, nothing is created when a
		// matching method already exists. In both cases the parameter imports are added afterwards
		// when requested.
		IType type = cu.findPrimaryType();
		if (type != null && JpaEntityConfigPlugin.handleValidateEdit(cu, null)) {

			String actualIdentifer = methodName;

			if (!force) {
				int count = 0;
				// The lookup uses unresolved simple-name signatures, which match the simple
				// parameter type names that buildMethod writes into the source.
				IMethod method = type.getMethod(actualIdentifer, makeSimpleType(parameterTypes));
				while (method.exists()) {
					count++;
					// The counter is always appended to the original name, not to the previous
					// candidate, so names grow as getId1, getId2 rather than getId12.
					method = type.getMethod(actualIdentifer + count, makeSimpleType(parameterTypes));
				}
				if (count != 0)
					actualIdentifer = actualIdentifer + count;
				methodName = actualIdentifer;
			}

			if (force) {
				IMethod method = type.getMethod(methodName, makeSimpleType(parameterTypes));
				// Only create the method if it doesn't already exist
				if (!method.exists()) {

					String newMethodString = buildMethod(javaDoc, annotations, modifier, returnType, methodName, parameterNames, parameterTypes, throwsClause,
							methodContents);
					type.createMethod(newMethodString, null, force, monitor);
				}
			} else {
				String newMethodString = buildMethod(javaDoc, annotations, modifier, returnType, methodName, parameterNames, parameterTypes, throwsClause,
						methodContents);
				type.createMethod(newMethodString, null, force, monitor);
			}

			// Only the parameter types are passed on for importing, and only when parameterTypes
			// is non-null.
			if (addImportsForParameterTypes && parameterTypes != null) {
				addImportsForParameters(cu, parameterTypes, monitor);
			}
		}
	}

	/**
	 * Deletes the named field from the supplied compilation unit. Any imports that are no longer referenced can be optionally removed.
	 * 
	 * @param cu
	 * @param fieldName
	 * @param deleteImport
	 * @param monitor
	 * @throws JavaModelException
	 */
	public static void deleteField(ICompilationUnit cu, String fieldName, boolean deleteImport, IProgressMonitor monitor) throws JavaModelException {
		// Does nothing unless edit validation passes, a primary type exists, and a non-empty
		// fieldName names an existing field.
		if (JpaEntityConfigPlugin.handleValidateEdit(cu, null)) {
			IType type = cu.findPrimaryType();
			if (type != null && fieldName != null && fieldName.length() > 0) {
				IField field = type.getField(fieldName);
				if (field.exists()) {

					// The type is read before deletion because the handle no longer exists
					// afterwards. The element type drops array brackets, the erasure drops type
					// arguments, and toString gives the name. Example: the source signature
					// "[QList<QOrder;>;" becomes "QList;", which becomes "List".
					String typeSignature = Signature.toString(Signature.getTypeErasure(Signature.getElementType(field.getTypeSignature())));

					field.delete(false, monitor);

					if (deleteImport) {
						deleteImport(cu, typeSignature, false, monitor);
					}
				}
			}
		}
	}

	/**
	 * Delete an import if no longer needed
	 * 
	 * @param cu
	 * @param importType
	 *            Fully qualified type
	 * @param force
	 *            Delete the import even if it is still being referenced in the file
	 * @param monitor
	 */
	public static void deleteImport(ICompilationUnit cu, String importType, boolean force, IProgressMonitor monitor) {
		// Reduces importType to its simple name. Each non-wildcard import with the same simple
		// name is deleted either when force is true or when a reference search for that name
		// inside the primary type finds nothing. Example: "java.util.Date" becomes "Date"; the
		// import java.util.Date matches and is deleted if the type no longer refers to Date. Any
		// model or search error is logged and stops processing of the remaining imports.
		try {
			if (JpaEntityConfigPlugin.handleValidateEdit(cu, null)) {
				String typeSig = Signature.getSimpleName(importType);

				if (!isPrimitive(typeSig) && !typeSig.startsWith("java.lang")) {

					IType type = cu.findPrimaryType();
					if (type != null) {
						IImportDeclaration[] imports = cu.getImports();
						for (IImportDeclaration importDeclaration : imports) {
							String name = importDeclaration.getElementName();
							name = Signature.getSimpleName(name);
							if (!name.equals("*") && name.equals(typeSig)) {
								boolean deleteImport = force;
								if (!force) {
									// The scope is the primary type, so the import declaration
									// itself, which lies outside the type, does not count as a
									// reference. Passing cu as a working copy makes the search see
									// its unsaved contents.
									IJavaSearchScope scope = SearchEngine.createJavaSearchScope(new IJavaElement[] { type });
									SearchEngine searcher = new SearchEngine(new ICompilationUnit[] { cu });

									// Erasure matching counts references with any type arguments,
									// so a use of List<String> keeps an import of List.
									SearchPattern pattern = SearchPattern.createPattern(name, IJavaSearchConstants.TYPE, IJavaSearchConstants.REFERENCES,
											SearchPattern.R_ERASURE_MATCH);

									JavaModelSearchRequestor requester = new JavaModelSearchRequestor();

									try {
										searcher.search(pattern, new SearchParticipant[] { SearchEngine.getDefaultSearchParticipant() }, scope, requester,
												monitor);
									} catch (CoreException e) {
										// Wrapped so that the outer catch logs it; the loop is
										// abandoned at that point.
										throw new JavaModelException(e);
									}

									// Any single match keeps the import.
									deleteImport = requester.getMatches().size() == 0;
								}

								if (deleteImport) {
									importDeclaration.delete(false, monitor);
								}
							}
						}
					}
				}
			}
		} catch (JavaModelException e) {
			JpaEntityConfigPlugin.logException(e);
		}
	}

	public static void deleteMethod(ICompilationUnit cu, String methodName, String[] parameterNames, String[] parameterTypes, IProgressMonitor monitor)
			throws JavaModelException {
		// Finds the method by name and simple parameter types; edit validation is checked only
		// once the method is known to exist. The erased element type of the return value is read
		// before deletion and passed to deleteImport with force false. A void method yields
		// "void", which isPrimitive accepts, so no import is touched.
		IType type = cu.findPrimaryType();
		if (type != null) {
			IMethod method = type.getMethod(methodName, makeSimpleType(parameterTypes));
			if (method.exists() && JpaEntityConfigPlugin.handleValidateEdit(cu, null)) {

				String deletedMethodReturnType = Signature.toString(Signature.getTypeErasure(Signature.getElementType(method.getReturnType())));

				method.delete(false, null);

				deleteImport(cu, deletedMethodReturnType, false, monitor);
			}
		}
	}

	/**
	 * Runs the same reference search as deleteImport for every single-type, non-static import and
	 * deletes each one that has no match in the primary type. Wildcard and static imports are
	 * always kept. A search failure is logged and ends the pass.
	 */
	public static void deleteUnusedImports(ICompilationUnit cu, IProgressMonitor monitor) {
		try {
			if (JpaEntityConfigPlugin.handleValidateEdit(cu, null)) {
				IImportDeclaration[] imports = cu.getImports();
				IType type = cu.findPrimaryType();
				if (type != null) {
					for (IImportDeclaration importDeclaration : imports) {
						String name = importDeclaration.getElementName();
						name = Signature.getSimpleName(name);
						String source = importDeclaration.getSource();

						if (name.equals("*")) {
							// Do nothing for wildcard imports
						} else if (Flags.isStatic(importDeclaration.getFlags())) {
							// Do nothing for static imports
						} else {

							// A fresh scope, engine, pattern and requestor are built for each
							// import, so matches from one import never count toward another.
							IJavaSearchScope scope = SearchEngine.createJavaSearchScope(new IJavaElement[] { type });
							SearchEngine searcher = new SearchEngine(new ICompilationUnit[] { cu });

							SearchPattern pattern = SearchPattern.createPattern(name, IJavaSearchConstants.TYPE, IJavaSearchConstants.REFERENCES,
									SearchPattern.R_ERASURE_MATCH);

							JavaModelSearchRequestor requester = new JavaModelSearchRequestor();

							try {
								searcher.search(pattern, new SearchParticipant[] { SearchEngine.getDefaultSearchParticipant() }, scope, requester, monitor);
							} catch (CoreException e) {
								throw new JavaModelException(e);
							}

							if (requester.getMatches().size() == 0)
								importDeclaration.delete(false, monitor);
						}
					}
				}
			}
		} catch (JavaModelException e) {
			JpaEntityConfigPlugin.logException(e);
		}

	}

	/**
	 * Formats a snippet of unknown kind at indentation level 1. When the formatter returns no
	 * edits, the input is returned unchanged. Apply errors are printed, and whatever the document
	 * then holds is returned.
	 */
	private static final synchronized String formatString(String theString) {

		TextEdit edits = getCodeFormatter().format(CodeFormatter.K_UNKNOWN, theString, 0, theString.length(), 1, LINE_SEP);

		Document newDoc = new Document(theString);
		try {
			if (edits != null) {
				edits.apply(newDoc, 0);
			}
		} catch (MalformedTreeException e) {
			e.printStackTrace();
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		return newDoc.get();
	}

	/**
	 * Same as the private variant, but the caller chooses the formatter kind, such as
	 * CodeFormatter.K_COMPILATION_UNIT, and the indentation level.
	 */
	public static final synchronized String formatString(String theString, int codeFormatterType, int indentLevel) {

		TextEdit edits = getCodeFormatter().format(codeFormatterType, theString, 0, theString.length(), indentLevel, LINE_SEP);

		Document newDoc = new Document(theString);
		try {
			if (edits != null) {
				edits.apply(newDoc, 0);
			}
		} catch (MalformedTreeException e) {
			e.printStackTrace();
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		return newDoc.get();
	}

	/**
	 * Built once from the JavaCore options in effect at first use; later option changes are not
	 * picked up by the cached instance.
	 */
	private static final CodeFormatter getCodeFormatter() {
		if (formatter == null) {
			formatter = ToolFactory.createCodeFormatter(JavaCore.getOptions());
		}
		return formatter;
	}

	private static int getLBracePosition(String source) {
		return getLBracePosition(source, 0);
	}

	/**
	 * Returns the index of the first '{' at or after start, or -1 when source is null or contains
	 * none.
	 */
	private static int getLBracePosition(String source, int start) {
		if (source != null) {
			return source.indexOf('{', start);
		}
		return -1;
	}

	/**
	 * Get the given method's contents
	 * 
	 * @param method
	 * @return
	 * @throws JavaModelException
	 */
	public static String getMethodContents(IMethod method) throws JavaModelException {
		// Parses the method source as class-body declarations with JLS3 and lets JpaMemberVisitor
		// collect the contents. The text between the first '{' and the last '}' is then trimmed
		// and passed to normalizeTabs. A method that does not exist, missing braces, a null
		// visitor result or "{}" all give an empty string.
		String contents = "";//$NON-NLS-1$
		if (method.exists()) {
			String parseMethod = method.getSource();
			ASTParser astparser = ASTParser.newParser(AST.JLS3);
			astparser.setKind(ASTParser.K_CLASS_BODY_DECLARATIONS);
			astparser.setSource(parseMethod.toCharArray());
			ASTNode node = astparser.createAST(null);

			JpaMemberVisitor visitor = new JpaMemberVisitor();
			node.accept(visitor);
			contents = visitor.getContents();

			if (contents == null)
				contents = ""; //$NON-NLS-1$
			else {
				int lbrace = getLBracePosition(contents);
				int rbrace = getRBracePosition(contents);
				if (lbrace >= 0 && rbrace >= 0 && rbrace > lbrace) {
					// Adjacent braces mean an empty body, so the substring step is skipped.
					if ((rbrace - lbrace) == 1)
						contents = "";
					else {
						contents = contents.substring(lbrace + 1, rbrace);
						contents = contents.trim();
						contents = normalizeTabs(contents);
					}
				} else
					contents = ""; //$NON-NLS-1$
			}
		}
		return contents;
	}

	/**
	 * Returns a package handle, which may not exist yet, for newPackage in the project's first
	 * source folder. JEE projects use the first of J2EEProjectUtilities' source containers; other
	 * projects use the first root of kind K_SOURCE. Returns null when project is null or no source
	 * root is found.
	 */
	public static IPackageFragment getPackageFragmentRoot(IProject project, String newPackage) {
		IPackageFragmentRoot packageFragmentRoot = null;
		if (project != null) {
			if (J2EEProjectUtilities.isJEEProject(project)) {
				IPackageFragmentRoot[] sourceFolders = J2EEProjectUtilities.getSourceContainers(project);
				if (sourceFolders.length > 0)
					packageFragmentRoot = sourceFolders[0];
			} else {
				IJavaProject proj = JavaCore.create(project);
				try {
					IPackageFragmentRoot[] pfRoots = proj.getPackageFragmentRoots();
					for (int i = 0; i < pfRoots.length; i++) {
						if (pfRoots[i].getKind() == IPackageFragmentRoot.K_SOURCE) {
							packageFragmentRoot = pfRoots[i];
							break;
						}
					}
				} catch (JavaModelException e) {
					JpaEntityConfigPlugin.logException(e);
				}
			}
		}

		IPackageFragment newPackageFragment = null;
		if (packageFragmentRoot != null) {
			newPackageFragment = packageFragmentRoot.getPackageFragment(newPackage);
		}
		return newPackageFragment;
	}

	private static int getRBracePosition(String source) {
		if (source != null)
			return getRBracePosition(source, source.length());
		else
			return -1;
	}

	/**
	 * Searches backwards from start, so getRBracePosition(source) with start at the length finds
	 * the last '}' in the string.
	 */
	private static int getRBracePosition(String source, int start) {
		if (source != null) {
			return source.lastIndexOf('}', start);
		} else
			return -1;
	}

	/**
	 * Splits trailing digits from the prefix by scanning the reversed string up to the first
	 * non-digit, then increments the number or appends 1 when there is none. Examples: "name9"
	 * gives "name10", "name" gives "name1", "42" gives "43", and "a0b" gives "a0b1". A digit run
	 * beyond int range makes parseInt throw NumberFormatException.
	 */
	public static final String increment(String numberString) {
		StringBuffer numberPart = new StringBuffer(numberString);
		numberPart.reverse();
		StringBuffer letterPart = null;
		for (int i = 0; i < numberPart.length(); i++) {

			char c = numberPart.charAt(i);

			if (!Character.isDigit(c)) {
				// Because the buffer is reversed, everything from the first non-digit onward is
				// the prefix, still reversed at this point.
				letterPart = new StringBuffer(numberPart.substring(i));
				numberPart.delete(i, numberPart.length());
				break;
			}
		}

		StringBuffer result = new StringBuffer();
		int i = 1;
		if (numberPart.length() > 0) {
			numberPart.reverse();
			i = Integer.parseInt(numberPart.toString());
			i = i + 1;
		} else {
			i = 1;
		}

		if (letterPart != null) {
			letterPart.reverse();
			result.append(letterPart);
		}
		result.append(i);

		return result.toString();

	}

	/**
	 * Copies the body token by token and puts two tabs at its start and after every newline inside
	 * whitespace, which places body lines one level inside the method's own tab. Null gives an
	 * empty string. If the scanner rejects the input, the source is returned without any
	 * indentation.
	 */
	private static final String indentString(String source) {
		StringBuffer buf = new StringBuffer();
		if (source != null) {
			buf.append("\t\t"); //$NON-NLS-1$
			// Comments and whitespace are tokenized so both can be copied through and re-indented.
			IScanner scanner = ToolFactory.createScanner(true, true, false, false);
			scanner.setSource(source.toCharArray());
			scanner.resetTo(0, source.length() - 1);
			int token = -1;
			int prevToken = -1;
			try {
				while ((token = scanner.getNextToken()) != ITerminalSymbols.TokenNameEOF) {
					switch (token) {
					case ITerminalSymbols.TokenNameWHITESPACE: {
						char[] chars = scanner.getCurrentTokenSource();
						for (int i = 0; i < chars.length; i++) {
							// A line comment token carries its own line end, so the text after it
							// needs its two tabs added here rather than after a newline in a
							// whitespace token.
							if ((prevToken == ITerminalSymbols.TokenNameCOMMENT_LINE) && i == 0) {
								buf.append("\t\t"); //$NON-NLS-1$
							}
							if ('\n' == chars[i]) {
								buf.append(chars[i]);
								buf.append("\t\t"); //$NON-NLS-1$
							} else
								buf.append(chars[i]);
						}
					}
						break;
					default:
						if (prevToken == ITerminalSymbols.TokenNameCOMMENT_LINE) {
							buf.append("\t\t"); //$NON-NLS-1$
						}
						if (token == ITerminalSymbols.TokenNameStringLiteral) {
							// The raw source keeps the string literal exactly as written,
							// including its escape sequences.
							buf.append(scanner.getRawTokenSource());
						} else {
							buf.append(scanner.getCurrentTokenSource());
						}
					}
					prevToken = token;
				}
			} catch (InvalidInputException e) {
				buf = new StringBuffer(source);
			}
		}
		return buf.toString();
	}

	/**
	 * True for the eight primitive names, for "void", and for the void signature compared
	 * case-insensitively; null, empty and boxed names give false.
	 */
	private static final boolean isPrimitive(String typeName) {
		if (typeName == null || typeName.length() == 0)
			return false;
		boolean isPrimitive = false;

		if (typeName.equals("float")) //$NON-NLS-1$
			isPrimitive = true;
		else if (typeName.equals("double")) //$NON-NLS-1$
			isPrimitive = true;
		else if (typeName.equals("long")) //$NON-NLS-1$
			isPrimitive = true;
		else if (typeName.equals("int")) //$NON-NLS-1$
			isPrimitive = true;
		else if (typeName.equals("boolean")) //$NON-NLS-1$
			isPrimitive = true;
		else if (typeName.equals("short")) //$NON-NLS-1$
			isPrimitive = true;
		else if (typeName.equals("byte")) //$NON-NLS-1$
			isPrimitive = true;
		else if (typeName.equals("char")) //$NON-NLS-1$
			isPrimitive = true;
		else if (typeName.equals("void") || typeName.equalsIgnoreCase(Signature.SIG_VOID)) { //$NON-NLS-1$
			isPrimitive = true;
		}

		return isPrimitive;
	}

	/**
	 * Returns a valid identifier unchanged. Otherwise the first character becomes "_" if it cannot
	 * start an identifier, and later invalid characters are dropped. If the result is still
	 * invalid, for example a keyword, increment appends or bumps a numeric suffix. Examples: "1st
	 * name" gives "_stname", and "class" gives "class1". Null gives an empty string.
	 */
	public static final String legalizeJavaIdentifier(String identifier) {
		String id = null;
		if (identifier == null) {
			id = ""; // $NON-NLS-1$
		} else {

			if (JavaConventions.validateIdentifier(identifier).isOK()) {
				id = identifier;
			} else {
				char[] characters = identifier.toCharArray();
				StringBuffer buf = new StringBuffer(characters.length);

				for (int i = 0; i < characters.length; i++) {
					if (i == 0) {
						if (!Character.isJavaIdentifierStart(characters[i]))
							buf.append("_"); // $NON-NLS-1$
						else
							buf.append(characters[i]);
					} else {

						if (Character.isJavaIdentifierPart(characters[i])) {
							buf.append(characters[i]);
						}
					}
				}
				id = buf.toString();
				if (!JavaConventions.validateIdentifier(id).isOK()) {
					id = increment(id);
				}

			}
		}

		return id;
	}

	/**
	 * Null gives an empty array. Each entry becomes an unresolved simple-name signature, e.g.
	 * "Ljava.lang.String;" becomes "String" and then "QString;", matching how getMethod looks up
	 * source methods declared with simple names.
	 */
	public static String[] makeSimpleType(String[] fullyQualifiedType) {
		if (fullyQualifiedType == null)
			return new String[0];
		String[] array = new String[fullyQualifiedType.length];

		for (int i = 0; i < fullyQualifiedType.length; i++) {
			array[i] = Signature.createTypeSignature(Signature.getSimpleName(Signature.toString(fullyQualifiedType[i])), false);
		}
		return array;
	}

	/**
	 * Converts line endings to LINE_SEP, then removes two tab levels, the amount indentString adds
	 * to each body line. In each whitespace token, the first two tabs after a non-tab character
	 * are dropped and the third is kept, so "\n\t\t\tx" becomes "\n\tx". If the scanner fails, the
	 * original source is returned as is.
	 */
	private static String normalizeTabs(String source) {
		String theSource = convertLineDelimiters(source, LINE_SEP);

		StringBuffer buf = new StringBuffer();
		IScanner scanner = ToolFactory.createScanner(true, true, false, false);
		scanner.setSource(theSource.toCharArray());
		scanner.resetTo(0, theSource.length() - 1);

		try {
			int token;
			while ((token = scanner.getNextToken()) != ITerminalSymbols.TokenNameEOF) {
				char[] tokenSource;
				tokenSource = scanner.getRawTokenSource();
				switch (token) {
				case ITerminalSymbols.TokenNameWHITESPACE: {
					int numtabs = 2;
					for (char element : tokenSource) {
						if ('\t' == element) {
							if (--numtabs == -1)
								buf.append(element);
						} else {
							// Any non-tab character, including a space or newline, resets the
							// count, so each new line starts dropping tabs again.
							numtabs = 2;
							buf.append(element);
						}
					}
				}
					break;
				default:
					buf.append(tokenSource);
				}
			}
		} catch (InvalidInputException e) {
			buf = new StringBuffer(source);
		}
		return buf.toString();
	}

	/**
	 * Updates a field's type, annotations and javadoc
	 * 
	 * @param cu
	 *            Compilation unit containing the field
	 * @param javaDoc
	 *            New field javadoc (may be <b>null</b>)
	 * @param newAnnotations
	 *            Annotations to add (may be null)
	 * @param removeAnnotations
	 *            Annotations to delete (may be null)
	 * @param newType
	 *            Fully qualified type of the new field
	 * @param attributeName
	 *            Field name
	 * @param monitor
	 * @throws JavaModelException
	 */
	public static void updateFieldType(ICompilationUnit cu, String javaDoc, List<Annotation> newAnnotations, String[] removeAnnotations, String newType,
			String attributeName, IProgressMonitor monitor) throws JavaModelException {

		// Reads the field's current annotations, committing the working copy if none can be read,
		// and then deletes the field while keeping its imports. It removes the first annotation
		// matching each name in removeAnnotations, appends newAnnotations, and recreates the field
		// as private with newType. Names are compared with the annotation's name as written in the
		// source, so "Column" and "javax.persistence.Column" are different.
		List<Annotation> annotations = getAnnotationsFromUpdatedResource(cu, attributeName, monitor);

		if (annotations == null)
			annotations = new ArrayList<Annotation>();

		// The field must be gone first, because createField does nothing when a field of that name
		// exists.
		deleteField(cu, attributeName, false, monitor);

		if (removeAnnotations != null) {
			for (String removeAnnotation : removeAnnotations) {
				for (Annotation annotation : annotations) {
					if (annotation.getTypeName().getFullyQualifiedName().equals(removeAnnotation)) {
						annotations.remove(annotation);
						// Stopping after one removal keeps the for-each loop from continuing over
						// a list it has just modified, and removes at most one annotation per
						// name.
						break;
					}
				}
			}
		}

		if (newAnnotations != null)
			annotations.addAll(newAnnotations);

		createField(cu, annotations, PRIVATE_MEMBER, newType, attributeName, monitor);
	}

	/**
	 * Gets the annotations from this field. If none can be read, the working copy is committed and the annotations are read again.
	 * 
	 * @param cu
	 *            The working copy of the compilation unit to read from and optionally commit
	 * @param attributeName
	 *            The field name
	 * @param monitor
	 * @return List of annotations, may be <b>null</b>
	 * @throws JavaModelException
	 */
	private static List<Annotation> getAnnotationsFromUpdatedResource(ICompilationUnit cu, String attributeName, IProgressMonitor monitor)
			throws JavaModelException {

		// Assumes the unit has a primary type. readMemberAnnotations returning null triggers a
		// forced commit of the working copy and a second read, whose result, null included, is
		// returned.
		List<Annotation> annotations = JDTAnnotationUtil.readMemberAnnotations(cu.findPrimaryType().getField(attributeName));

		// If the annotations are null, first sync the working copy with the underlying base file, then check the annotations again
		if (annotations == null) {
			cu.commitWorkingCopy(true, monitor);

			annotations = JDTAnnotationUtil.readMemberAnnotations(cu.findPrimaryType().getField(attributeName));
		}
		return annotations;
	}

	/**
	 * Update an existing method, ie. add or delete a method parameter or update the method's signature
	 * 
	 * @param cu
	 * @param javaDoc
	 * @param annotations
	 * @param modifier
	 * @param returnType
	 * @param methodName
	 * @param parameterNames
	 * @param parameterTypes
	 * @param throwsClause
	 * @param methodContents
	 * @param addImportsForParameterTypes
	 * @param monitor
	 * @throws JavaModelException
	 */
	public static void updateMethod(ICompilationUnit cu, String javaDoc, List<Annotation> annotations, String modifier, String returnType, String methodName,
			String[] parameterNames, String[] parameterTypes, String throwsClause, String methodContents, boolean addImportsForParameterTypes,
			IProgressMonitor monitor) throws JavaModelException {
		// Deletes any method with the same name and simple parameter types, then calls
		// createMethod with force true. Because the old method is gone, the new one is always
		// created under the exact name given, without a numeric suffix. Imports used only by the
		// old signature are not removed.
		IType type = cu.findPrimaryType();


		if (type != null && JpaEntityConfigPlugin.handleValidateEdit(cu, null)) {

			IMethod method = type.getMethod(methodName, makeSimpleType(parameterTypes));

			if (method.exists()) {

				method.delete(false, monitor);
			}
			createMethod(cu, javaDoc, annotations, modifier, returnType, methodName, parameterNames, parameterTypes, throwsClause, methodContents, true,
					addImportsForParameterTypes, monitor);
		}
	}

	/**
	 * Collects every match reported by a search. beginReporting clears the list, so each search
	 * starts empty, and getMatches returns a read-only view of the live list.
	 */
	private static final class JavaModelSearchRequestor extends SearchRequestor {
		private final List<SearchMatch> matches;

		private JavaModelSearchRequestor() {
			super();
			this.matches = new ArrayList<SearchMatch>();
		}

		public void acceptSearchMatch(SearchMatch match) throws CoreException {
			this.matches.add(match);
		}

		public void beginReporting() {
			this.matches.clear();
		}

		public void endReporting() {
		}

		public List<SearchMatch> getMatches() {
			return Collections.unmodifiableList(matches);
		}
	}

}
