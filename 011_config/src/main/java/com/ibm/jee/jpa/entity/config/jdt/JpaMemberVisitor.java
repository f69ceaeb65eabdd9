/*
 * Collects the annotations found on parsed member declarations, skipping method bodies. Marker,
 * normal and single member annotations are added to a lazily created list and not descended into,
 * so annotations nested in annotation values are not collected separately. Visiting a block
 * records its text in contents and stops there.
 */
package com.ibm.jee.jpa.entity.config.jdt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.Annotation;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.Javadoc;
import org.eclipse.jdt.core.dom.MarkerAnnotation;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.NormalAnnotation;
import org.eclipse.jdt.core.dom.SingleMemberAnnotation;

// Visitor is used to parse Java content and retrieve relevant annotations
public class JpaMemberVisitor extends ASTVisitor
{
  private List<Annotation> annotations = null;

  private String contents; 

  public JpaMemberVisitor()
  {
    // Passing true makes the visitor also walk Javadoc tag elements.
    super(true);
  }
  
  public List<Annotation> getAnnotations()
  {
    if(this.annotations == null)
    {
      this.annotations = new ArrayList<Annotation>(1);
    }
    return this.annotations;
  }

  public String getContents(){
	return contents;
  }
  
  @Override
  public boolean visit(Block node)
  {
    // Each block overwrites contents, so after a visit it holds the text of the last block
    // reached.
    contents = node.toString();
    return false; 
  }

  @Override
  public boolean visit(FieldDeclaration node)
  {
    return true;
  }
  
  @Override
  public boolean visit(Javadoc node)
  {
    return true;
  }
  
  public boolean visit(MarkerAnnotation node)
  {
    getAnnotations().add(node);
    return false;
  }

  @Override
  public boolean visit(MethodDeclaration node)
  {
    return true;
  }

  @Override
  public boolean visit(NormalAnnotation node)
  {
    getAnnotations().add(node);
    return false;
  }

  @Override
  public boolean visit(SingleMemberAnnotation node)
  {
    getAnnotations().add(node);
    return false; 
  }
}
