/*
 * Builds a JPA JoinColumns annotation node that wraps several JoinColumn annotation nodes in one
 * array value, reusing the single-member annotation helper it inherits.
 */
package com.ibm.jee.jpa.entity.config.internal.util;

import com.ibm.jee.jpa.entity.config.jdt.JDTAnnotationUtil;

import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.Annotation;
import org.eclipse.jdt.core.dom.ArrayInitializer;
import org.eclipse.jdt.core.dom.SingleMemberAnnotation;

/**
 * This class extends the {@link JDTAnnotationUtil} to add additional annotation functionality.
 */
public class EntityConfigAnnotationUtil extends JDTAnnotationUtil {

  /**
   * Creates a JoinColumns annotation whose value is an array of the given JoinColumn annotations.
   * @param joinColumnAnnotations  the JoinColumn annotations to wrap
   * @param ast  the AST used to create the new nodes
   * @return the new JoinColumns annotation
   */
  public static SingleMemberAnnotation createJoinColumnsAnnotation(List<Annotation> joinColumnAnnotations, AST ast) {
    // Equals 18, so the substring below leaves the simple name JoinColumns and the node is created
    // without its package qualifier.
    int packageIndex = "javax.persistence.".length(); //$NON-NLS-1$
    SingleMemberAnnotation joinColumnsAnnotation = newSingleAnnotation(ast, "javax.persistence.JoinColumns".substring(packageIndex)); //$NON-NLS-1$
    ArrayInitializer ai = ast.newArrayInitializer();
    // expressions() is the initializer's live child list, so adding to it attaches each node. JDT
    // requires each node to come from the same AST and to have no parent yet, otherwise the add
    // throws.
    List<Annotation> arrayExpressions = ai.expressions();
    for (Annotation joinColumnAnnotation : joinColumnAnnotations) {
      arrayExpressions.add(joinColumnAnnotation);
    }
    joinColumnsAnnotation.setValue(ai);
    return joinColumnsAnnotation;
  }
}
