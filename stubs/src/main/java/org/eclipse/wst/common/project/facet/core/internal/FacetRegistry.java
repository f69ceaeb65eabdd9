/* Stand-in for outside code (WTP faceted project framework): the facets, versions, actions, templates and
 * listeners that bundles declare under org.eclipse.wst.common.project.facet.core.facets and .listeners. */
package org.eclipse.wst.common.project.facet.core.internal;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.wst.common.project.facet.core.IActionConfigFactory;
import org.eclipse.wst.common.project.facet.core.IDelegate;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectTemplate;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectEvent;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectListener;

public final class FacetRegistry {
	public static final String FACETS_POINT = "org.eclipse.wst.common.project.facet.core.facets";
	public static final String LISTENERS_POINT = "org.eclipse.wst.common.project.facet.core.listeners";

	private static FacetRegistry instance;

	private final Map<String, ProjectFacet> facets = new HashMap<>();
	private final List<IConfigurationElement> actions = new ArrayList<>();
	private final Map<String, IFacetedProjectTemplate> templates = new HashMap<>();
	private final List<IConfigurationElement> listenerElements = new ArrayList<>();
	private List<Object[]> listeners;

	public static synchronized FacetRegistry get() {
		if (instance == null)
			instance = new FacetRegistry();
		return instance;
	}

	private FacetRegistry() {
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(FACETS_POINT);
		for (IConfigurationElement e : elements)
			if ("project-facet".equals(e.getName())) {
				ProjectFacet f = new ProjectFacet(e.getAttribute("id"), e.getAttribute("label"));
				f.defaultVersion = e.getAttribute("default-version");
				facets.put(f.getId(), f);
				String alias = e.getAttribute("alias");
				if (alias != null)
					facets.put(alias, f);
			}
		for (IConfigurationElement e : elements) {
			if ("project-facet-version".equals(e.getName())) {
				ProjectFacet f = facets.get(e.getAttribute("facet"));
				if (f != null && !f.hasVersion(e.getAttribute("version")))
					f.versions.add(new ProjectFacet.Version(f, e.getAttribute("version")));
			} else if ("action".equals(e.getName())) {
				actions.add(e);
			} else if ("template".equals(e.getName())) {
				Set<IProjectFacet> fixed = new LinkedHashSet<>();
				for (IConfigurationElement x : e.getChildren("fixed"))
					if (facets.containsKey(x.getAttribute("facet")))
						fixed.add(facets.get(x.getAttribute("facet")));
				templates.put(e.getAttribute("id"), new IFacetedProjectTemplate() {
					public Set<IProjectFacet> getFixedProjectFacets() {
						return fixed;
					}
				});
			}
		}
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(LISTENERS_POINT))
			listenerElements.add(e);
	}

	public IProjectFacet findFacet(String id) {
		return facets.get(id);
	}

	public IFacetedProjectTemplate getTemplate(String id) {
		return templates.get(id);
	}

	/** The delegate and, when the caller gave none, the default config of the declared action. */
	public Object[] findAction(IFacetedProject.Action.Type type, IProjectFacetVersion fv) throws CoreException {
		for (IConfigurationElement e : actions) {
			if (!fv.getProjectFacet().getId().equals(e.getAttribute("facet"))
					&& fv.getProjectFacet() != facets.get(e.getAttribute("facet")))
				continue;
			if (!type.name().equals(e.getAttribute("type")) || !Versions.matches(fv.getVersionString(), e.getAttribute("version")))
				continue;
			IDelegate delegate = null;
			Object config = null;
			for (IConfigurationElement d : e.getChildren("delegate"))
				delegate = (IDelegate) d.createExecutableExtension("class");
			for (IConfigurationElement c : e.getChildren("config-factory"))
				config = ((IActionConfigFactory) c.createExecutableExtension("class")).create();
			return new Object[] { delegate, config };
		}
		return null;
	}

	/** Tells the declared listeners that want this type of event. */
	public void notifyListeners(IFacetedProjectEvent event) {
		List<Object[]> all;
		synchronized (this) {
			if (listeners == null) {
				listeners = new ArrayList<>();
				for (IConfigurationElement e : listenerElements) {
					try {
						EnumSet<IFacetedProjectEvent.Type> types = EnumSet.noneOf(IFacetedProjectEvent.Type.class);
						String list = e.getAttribute("eventTypes");
						if (list == null)
							types = EnumSet.allOf(IFacetedProjectEvent.Type.class);
						else
							for (String t : list.split(","))
								types.add(IFacetedProjectEvent.Type.valueOf(t.trim()));
						listeners.add(new Object[] { e.createExecutableExtension("class"), types });
					} catch (CoreException | IllegalArgumentException ex) {
						ILog.get().error("Cannot create facet listener " + e.getAttribute("class"), ex);
					}
				}
			}
			all = new ArrayList<>(listeners);
		}
		for (Object[] l : all)
			if (((Set<?>) l[1]).contains(event.getType())) {
				try {
					((IFacetedProjectListener) l[0]).handleEvent(event);
				} catch (RuntimeException ex) {
					ILog.get().error("Facet listener failed", ex);
				}
			}
	}
}
