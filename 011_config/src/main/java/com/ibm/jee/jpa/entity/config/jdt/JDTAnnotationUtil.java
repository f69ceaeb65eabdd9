/*
 * Builds JDT DOM annotation nodes and reads annotations back from a member's source. The create
 * methods make a fresh JLS3 AST and delegate to the new methods, which build marker, normal and
 * single member annotations, member value pairs, and string, type and name values inside a
 * caller's AST. readMemberAnnotations parses a member's source text as class body declarations and
 * collects its annotations with JpaMemberVisitor.
 */
package com.ibm.jee.jpa.entity.config.jdt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.Annotation;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.MarkerAnnotation;
import org.eclipse.jdt.core.dom.MemberValuePair;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.NormalAnnotation;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SingleMemberAnnotation;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeLiteral;

public class JDTAnnotationUtil
{
  /**
   * Creates a marker annotation.
   *
   * @param name
   * @return
   */
  public static MarkerAnnotation createMarkerAnnotation(String name) {
    // Each call uses a new AST, so the returned node belongs to that AST; JDT requires it to be
    // copied, for example with ASTNode.copySubtree, before it is inserted into another AST.
    AST ast = AST.newAST(AST.JLS3);
    return newMarkerAnnotation(ast, name);
  }
  
  /**
   * Creates a normal annotation with a new AST.
   *
   * @param name
   * @param names
   * @param values
   * @param types
   * @return
   */
  public static NormalAnnotation createNormalAnnotation(String name, String[] names, String[] values, ANNOTATION_TYPE[] types) {
    AST ast = AST.newAST(AST.JLS3);
    return createNormalAnnotation(name, names, values, types, ast);
  }

  /**
   * Creates a normal annotation.
   *
   * @param name
   * @param names
   * @param values
   * @param types
   * @param ast
   * @return
   */
  public static NormalAnnotation createNormalAnnotation(String name, String[] names, String[] values, ANNOTATION_TYPE[] types, AST ast) {
    NormalAnnotation annotation = newNormalAnnotation(ast, name);
    // names, values and types are parallel arrays walked by the length of names; values or types
    // shorter than names cause an ArrayIndexOutOfBoundsException. Example: names {"fetch"}, values
    // {"FetchType.LAZY"}, types {NAME} produce fetch=FetchType.LAZY.
    for (int i = 0; i < names.length; i++) {
      Object o;
      if (types[i] == ANNOTATION_TYPE.STRING) {
        o = newStringLiteral(ast, values[i]);
      } else if (types[i] == ANNOTATION_TYPE.TYPE) {
        o = newTypeLiteral(ast, values[i]);
      } else {
        o = newQualifiedName(ast, values[i]);
      }
      annotation.values().add(newMemberValuePair(ast, ast.newSimpleName(names[i]), (Expression) o));
    }
    return annotation;
  }
  
  /**
   * Creates a MarkerAnnotation with the given name.
   *
   * @param ast
   * @param name
   * @return
   */
  public static MarkerAnnotation newMarkerAnnotation(AST ast, String name) {
    MarkerAnnotation annotation = ast.newMarkerAnnotation();
    // newName builds a qualified name for dotted input, so both Entity and
    // javax.persistence.Entity work as annotation names.
    annotation.setTypeName(ast.newName(name));
    return annotation;
  }
  
  /**
   * Creates a member value pair.
   *
   * @param ast
   * @param name
   * @param value
   * @return
   */
  public static MemberValuePair newMemberValuePair(AST ast, SimpleName name, Expression value) {
    MemberValuePair pair = ast.newMemberValuePair();
    pair.setName(name);
    pair.setValue(value);
    return pair;
  }
  
  /**
   * Create normal annotation with the given name.
   *
   * @param ast
   * @param name
   * @return
   */
  public static NormalAnnotation newNormalAnnotation(AST ast, String name) {
    NormalAnnotation annotation = ast.newNormalAnnotation();
    annotation.setTypeName(ast.newName(name));
    return annotation;
  }
  
  /**
   * Creates a type simpleName. If the type contains a '.', a qualified name is created.
   *
   * @param ast
   * @param value
   * @return
   */
  public static Name newQualifiedName(AST ast, String value) {
    // Splits at the last dot: "javax.persistence.FetchType.LAZY" gives qualifier
    // javax.persistence.FetchType, built with newName, and simple name LAZY; a value with no dot
    // becomes a single SimpleName.
    int lastDotIndex = value.lastIndexOf('.');
    String qualifier = "";
    String simpleName = "";
    if (lastDotIndex >= 0) {
      qualifier = value.substring(0, lastDotIndex);
      simpleName = value.substring(lastDotIndex + 1);
      return ast.newQualifiedName(ast.newName(qualifier), ast.newSimpleName(simpleName));
    } else {
      return ast.newSimpleName(value);
    }
  }
  
  /**
   * Create single member annotation with the given name.
   *
   * @param ast
   * @param name
   * @return
   */
  public static SingleMemberAnnotation newSingleAnnotation(AST ast, String name) {
    SingleMemberAnnotation annotation = ast.newSingleMemberAnnotation();
    annotation.setTypeName(ast.newName(name));
    return annotation;
  }
  
  /**
   * Creates a String literal from value.
   *
   * @param ast
   * @param value
   * @return
   */
  public static StringLiteral newStringLiteral(AST ast, String value) {
    StringLiteral stringLiteral = ast.newStringLiteral();
    stringLiteral.setLiteralValue(value);
    return stringLiteral;
  }
  
  /**
   * Creates a Type literal from value.
   *
   * @param ast
   * @param value
   * @return
   */
  public static TypeLiteral newTypeLiteral(AST ast, String value) {
    // newName accepts dotted names, so "java.util.List" yields the literal java.util.List.class.
    Name newName = ast.newName(value);
    Type type = ast.newSimpleType(newName);
    TypeLiteral typeLiteral = ast.newTypeLiteral();
    typeLiteral.setType(type);
    return typeLiteral;
  }   

  /**
   * Gets all the annotations for the member
   * @param member
   * @return
   * @throws JavaModelException
   */
  @SuppressWarnings("unchecked")
  public static List<Annotation> readMemberAnnotations(IMember member) throws JavaModelException
  {
    // Returns an empty list when the member does not exist or has no source, but null when the
    // source has no '@' or no annotation was found, so callers must handle both results.
    if (member.exists())
    {
      String parseMember = null;
      parseMember = member.getSource();

      if (parseMember != null)
      {
        ASTParser astparser = ASTParser.newParser(AST.JLS3);
        // The kind defines what we will be parsing
        astparser.setKind(ASTParser.K_CLASS_BODY_DECLARATIONS);
        astparser.setSource(parseMember.toCharArray());
        // No project or compilation unit is given and the parser resolves no bindings by default,
        // so the annotations carry only their names as written.
        ASTNode node = astparser.createAST(null);
        // The visitor does not descend into method bodies, so annotations inside them are not
        // returned.
        JpaMemberVisitor visitor = new JpaMemberVisitor();
        node.accept(visitor);

        List<Annotation> anns = visitor.getAnnotations();
        
        return member.getSource().contains("@") && anns.size() > 0 ? anns : null;
      }
    }
    return new ArrayList<Annotation>();
  }
  
  /**
   * Property types acceptable.
   *
   */
  public enum ANNOTATION_TYPE { NAME, STRING, TYPE }  
}
