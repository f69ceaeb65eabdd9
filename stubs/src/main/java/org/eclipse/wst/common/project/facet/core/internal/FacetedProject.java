/* Stand-in for outside code (WTP faceted project framework): a faceted project whose installed facets and targeted
 * runtimes (primary first) live in .settings/org.eclipse.wst.common.project.facet.core.xml:
 *   <faceted-project><runtime name="..."/><fixed facet="..."/><installed facet="jst.ejb" version="3.1"/></faceted-project>
 * Every query reads that file; every change writes it. Facet actions run the delegates declared for them and tell
 * the declared listeners before and after. */
package org.eclipse.wst.common.project.facet.core.internal;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectEvent;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class FacetedProject implements IFacetedProject {
	public static final String FILE = ".settings/org.eclipse.wst.common.project.facet.core.xml";

	private final IProject project;

	private FacetedProject(IProject project) {
		this.project = project;
	}

	/** The faceted project, or null when the project has no facet file and none is to be made. */
	public static IFacetedProject create(IProject project, boolean convert) throws CoreException {
		if (project == null || !project.isAccessible())
			return null;
		FacetedProject fp = new FacetedProject(project);
		if (!fp.diskFile().isFile()) {
			if (!convert)
				return null;
			fp.write(new State());
		}
		return fp;
	}

	static final class State {
		final List<String> runtimes = new ArrayList<>();
		final List<String> fixed = new ArrayList<>();
		final Map<String, String> installed = new LinkedHashMap<>();
	}

	private File diskFile() {
		return project.getFile(FILE).getLocation().toFile();
	}

	State read() throws CoreException {
		State s = new State();
		File f = diskFile();
		if (!f.isFile())
			return s;
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (!(n instanceof Element))
					continue;
				Element e = (Element) n;
				if (e.getTagName().equals("runtime"))
					s.runtimes.add(e.getAttribute("name"));
				else if (e.getTagName().equals("fixed"))
					s.fixed.add(e.getAttribute("facet"));
				else if (e.getTagName().equals("installed"))
					s.installed.put(e.getAttribute("facet"), e.getAttribute("version"));
			}
		} catch (Exception e) {
			throw new CoreException(Status.error("Cannot read " + project.getFile(FILE).getFullPath(), e));
		}
		return s;
	}

	void write(State s) throws CoreException {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<faceted-project>\n");
		for (String r : s.runtimes)
			b.append("  <runtime name=\"").append(escape(r)).append("\"/>\n");
		for (String f : s.fixed)
			b.append("  <fixed facet=\"").append(escape(f)).append("\"/>\n");
		for (Map.Entry<String, String> e : s.installed.entrySet())
			b.append("  <installed facet=\"").append(escape(e.getKey())).append("\" version=\"").append(escape(e.getValue())).append("\"/>\n");
		b.append("</faceted-project>\n");
		IFile file = project.getFile(FILE);
		IFolder folder = (IFolder) file.getParent();
		folder.refreshLocal(1, null);
		if (!folder.exists())
			folder.create(true, true, null);
		ByteArrayInputStream in = new ByteArrayInputStream(b.toString().getBytes(StandardCharsets.UTF_8));
		if (file.exists())
			file.setContents(in, true, false, null);
		else
			file.create(in, true, null);
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	public IProject getProject() {
		return project;
	}

	public Set<IProjectFacetVersion> getProjectFacets() {
		Set<IProjectFacetVersion> result = new LinkedHashSet<>();
		try {
			for (Map.Entry<String, String> e : read().installed.entrySet()) {
				IProjectFacet f = FacetRegistry.get().findFacet(e.getKey());
				if (f != null && f.hasVersion(e.getValue()))
					result.add(f.getVersion(e.getValue()));
			}
		} catch (CoreException e) {
			// an unreadable file holds no facets
		}
		return result;
	}

	public boolean hasProjectFacet(IProjectFacet facet) {
		return getInstalledVersion(facet) != null;
	}

	public boolean hasProjectFacet(IProjectFacetVersion facetVersion) {
		return getProjectFacets().contains(facetVersion);
	}

	public IProjectFacetVersion getInstalledVersion(IProjectFacet facet) {
		for (IProjectFacetVersion v : getProjectFacets())
			if (v.getProjectFacet() == facet)
				return v;
		return null;
	}

	public Set<IRuntime> getTargetedRuntimes() {
		Set<IRuntime> result = new LinkedHashSet<>();
		try {
			for (String r : read().runtimes)
				result.add(new FacetRuntime(r));
		} catch (CoreException e) {
			// an unreadable file targets no runtime
		}
		return result;
	}

	public IRuntime getPrimaryRuntime() {
		Set<IRuntime> all = getTargetedRuntimes();
		return all.isEmpty() ? null : all.iterator().next();
	}

	public void setTargetedRuntimes(Set<IRuntime> runtimes, IProgressMonitor monitor) throws CoreException {
		State s = read();
		String primary = s.runtimes.isEmpty() ? null : s.runtimes.get(0);
		List<String> names = new ArrayList<>();
		for (IRuntime r : runtimes)
			names.add(r.getName());
		if (primary != null && names.remove(primary))
			names.add(0, primary);
		s.runtimes.clear();
		s.runtimes.addAll(names);
		write(s);
		notify(new FacetedProjectEvent(IFacetedProjectEvent.Type.TARGETED_RUNTIMES_CHANGED, this));
		if (!names.isEmpty() && !names.get(0).equals(primary) || names.isEmpty() && primary != null)
			notify(new FacetedProjectEvent(IFacetedProjectEvent.Type.PRIMARY_RUNTIME_CHANGED, this));
	}

	public void setPrimaryRuntime(IRuntime runtime, IProgressMonitor monitor) throws CoreException {
		State s = read();
		if (!s.runtimes.remove(runtime.getName()))
			notify(new FacetedProjectEvent(IFacetedProjectEvent.Type.TARGETED_RUNTIMES_CHANGED, this));
		s.runtimes.add(0, runtime.getName());
		write(s);
		notify(new FacetedProjectEvent(IFacetedProjectEvent.Type.PRIMARY_RUNTIME_CHANGED, this));
	}

	public void installProjectFacet(IProjectFacetVersion version, Object config, IProgressMonitor monitor) throws CoreException {
		modify(Set.of(new Action(Action.Type.INSTALL, version, config)), monitor);
	}

	/**
	 * This stub checks no facet constraints and orders actions only by type and by the Java facet,
	 * whereas WTP rejects a set of actions that breaks the facets' requires or conflicts
	 * constraints and orders the actions by those dependencies.
	 */
	public void modify(Set<Action> actions, IProgressMonitor monitor) throws CoreException {
		List<Action> ordered = new ArrayList<>(actions);
		// uninstalls, then version changes, then installs; the Java facet before the others
		ordered.sort(Comparator.comparing((Action a) -> a.getType() == Action.Type.INSTALL ? 2 : a.getType() == Action.Type.VERSION_CHANGE ? 1 : 0)
				.thenComparing(a -> a.getProjectFacetVersion().getProjectFacet() == FacetRegistry.get().findFacet("java") ? 0 : 1));
		// the whole workspace unless the caller already holds a rule (which then covers the work)
		ResourcesPlugin.getWorkspace().run(m -> {
			for (Action a : ordered)
				perform(a, m);
		}, Job.getJobManager().currentRule() == null ? ResourcesPlugin.getWorkspace().getRoot() : null, 0, monitor);
	}

	private void perform(Action action, IProgressMonitor monitor) throws CoreException {
		IProjectFacetVersion fv = action.getProjectFacetVersion();
		IProjectFacet facet = fv.getProjectFacet();
		IProjectFacetVersion installed = getInstalledVersion(facet);
		IFacetedProjectEvent.Type pre, post;
		switch (action.getType()) {
		case INSTALL:
			if (installed != null)
				throw new CoreException(Status.error(facet.getLabel() + " is already installed on " + project.getName()));
			pre = IFacetedProjectEvent.Type.PRE_INSTALL;
			post = IFacetedProjectEvent.Type.POST_INSTALL;
			break;
		case VERSION_CHANGE:
			if (installed == null)
				throw new CoreException(Status.error(facet.getLabel() + " is not installed on " + project.getName()));
			if (installed == fv)
				return;
			pre = IFacetedProjectEvent.Type.PRE_VERSION_CHANGE;
			post = IFacetedProjectEvent.Type.POST_VERSION_CHANGE;
			break;
		default:
			if (installed == null)
				return;
			pre = IFacetedProjectEvent.Type.PRE_UNINSTALL;
			post = IFacetedProjectEvent.Type.POST_UNINSTALL;
		}
		IRuntime primary = getPrimaryRuntime();
		if (action.getType() != Action.Type.UNINSTALL && primary != null && !primary.supports(fv))
			throw new CoreException(Status.error(fv + " is not supported by the targeted runtime " + primary.getName()));
		Object[] declared = FacetRegistry.get().findAction(action.getType(), fv);
		Object config = action.getConfig() != null ? action.getConfig() : declared == null ? null : declared[1];
		notify(new FacetedProjectEvent.ActionEvent(pre, this, fv, config));
		if (declared != null && declared[0] != null)
			((org.eclipse.wst.common.project.facet.core.IDelegate) declared[0]).execute(project, fv, config, monitor);
		State s = read();
		s.installed.remove(facet.getId());
		if (action.getType() != Action.Type.UNINSTALL)
			s.installed.put(facet.getId(), fv.getVersionString());
		write(s);
		notify(new FacetedProjectEvent.ActionEvent(post, this, fv, config));
	}

	void notify(IFacetedProjectEvent event) {
		FacetRegistry.get().notifyListeners(event);
	}

	public IFacetedProjectWorkingCopy createWorkingCopy() {
		return new FacetedProjectWorkingCopy(this);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FacetedProject && ((FacetedProject) o).project.equals(project);
	}

	@Override
	public int hashCode() {
		return project.hashCode();
	}
}
