/*
 * Combines several type-hierarchy search scopes into one, so a search can cover implementations of
 * more than one interface at once. The constructor builds one JDT hierarchy scope per type, and
 * every query method forwards to those scopes. Membership checks succeed if any scope accepts, and
 * the project and JAR paths are merged.
 */
package com.ibm.jee.batch.ui.dialogs;

import com.ibm.jee.batch.ui.BatchUIPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;

public class MultipleTypeHierarchyScope implements IJavaSearchScope{

	private IType[] types;
	private List<IJavaSearchScope> scopes = new ArrayList<IJavaSearchScope>();
	
	/**
	 * A type whose hierarchy scope cannot be built is logged and left out of the search, but
	 * getTypes still lists it.
	 */
	public MultipleTypeHierarchyScope(IType[] types){
		this.types = types;
		for (IType type : types){
			try {
				IJavaSearchScope scope = SearchEngine.createHierarchyScope(type);
				if (scope!=null){
					scopes.add(scope);
				}
			} catch (JavaModelException e) {
				BatchUIPlugin.logError(e);
			}			
		}
	}
	
	public boolean encloses(String resourcePath) {
		for (IJavaSearchScope scope: scopes){
			if (scope.encloses(resourcePath)){
				return true;
			}
		}
		return false;
	}

	public boolean encloses(IJavaElement element) {
		for (IJavaSearchScope scope: scopes){
			if (scope.encloses(element)){
				return true;
			}
		}
		return false;
	}

	/**
	 * The HashSet drops paths shared by several scopes, and the returned order is not fixed.
	 */
	public IPath[] enclosingProjectsAndJars() {
		Set<IPath> paths = new HashSet<IPath>();
		for (IJavaSearchScope scope: scopes){
			paths.addAll(Arrays.asList(scope.enclosingProjectsAndJars()));
		}
		return paths.toArray(new IPath[paths.size()]);
	}

	@Deprecated
	public boolean includesBinaries() {
		for (IJavaSearchScope scope: scopes){
			if (scope.includesBinaries()){
				return true;
			}
		}
		return false;
	}

	@Deprecated
	public boolean includesClasspaths() {
		for (IJavaSearchScope scope: scopes){
			if (scope.includesClasspaths()){
				return true;
			}
		}
		return false;
	}

	@Deprecated
	public void setIncludesBinaries(boolean includesBinaries) {
		for (IJavaSearchScope scope: scopes){
			scope.setIncludesBinaries(includesBinaries);
		}		
	}

	@Deprecated
	public void setIncludesClasspaths(boolean includesClasspaths) {
		for (IJavaSearchScope scope: scopes){
			scope.setIncludesClasspaths(includesClasspaths);
		}
	}

	/**
	 * Returns the array passed to the constructor, not a copy.
	 */
	public IType[] getTypes() {
		return types;
	}



}
