/*
 * Tree content provider that merges the relations of several deferred relation providers into one
 * flat, de-duplicated set. inputChanged creates a DeferredTreeContentManager for tree viewers and
 * rebuilds the provider set: TaskData gets a cited-tasks and a web provider, while an AbstractTask
 * gets only a web provider. getElements and getChildren ask the manager for each provider's
 * children, which is how background fetching begins. fetchDeferredChildren runs the providers in
 * turn and notifies the part when relations first arrive or their total count changes.
 */
package com.selvovo.internal.client.associations.providers.content;

import com.selvovo.client.associations.ui.AbstractTaskRelationsPart;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.mylyn.internal.tasks.core.AbstractTask;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.ui.progress.DeferredTreeContentManager;
import org.eclipse.ui.progress.IDeferredWorkbenchAdapter;
import org.eclipse.ui.progress.IElementCollector;

public class ImplicitRelationsContentProvider implements ITreeContentProvider, IDeferredWorkbenchAdapter {

	/**
	 * Null until inputChanged receives an AbstractTreeViewer. hasChildren, getChildren and
	 * getElements dereference it, so they need that call first.
	 */
	private DeferredTreeContentManager manager;

	private final Set<AbstractTaskRelationProvider> providers = new HashSet<AbstractTaskRelationProvider>();
	private final AbstractTaskRelationsPart part;

	/**
	 * Makes the part receive relationsUpdated after the very first fetch even when the total count
	 * is unchanged, for example zero before and zero after.
	 */
	private boolean haveFetchedChildren = false;

	public ImplicitRelationsContentProvider() {
		// Without a part, fetches never send relationsUpdated notifications.
		this.part = null;

	}

	public ImplicitRelationsContentProvider(AbstractTaskRelationsPart part) {
		this.part = part;
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		// The provider itself and each relation provider are always shown as expandable. Other
		// elements are left to the deferred manager.
		if (element == this) {
			return true;
		} else if (element instanceof AbstractTaskRelationProvider) {
			return true;
		}
		return manager.mayHaveChildren(element);
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		// The parent element is ignored; every call returns the union of all providers' children,
		// with duplicates across providers removed by the set.
		Set result = new HashSet();
		for (AbstractTaskRelationProvider p : providers) {
			Object[] children = manager.getChildren(p);
			for (Object o : children) {
				result.add(o);
			}
		}
		return result.toArray();
	}

	@Override
	public Object[] getElements(Object inputElement) {
		Set result = new HashSet();
		for (AbstractTaskRelationProvider p : providers) {
			Object[] children = manager.getChildren(p);
			for (Object o : children) {
				result.add(o);
			}
		}
		return result.toArray();
	}

	@Override
	public void dispose() {
		providers.clear();
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

		if (viewer instanceof AbstractTreeViewer) {
			manager = new DeferredTreeContentManager(null, (AbstractTreeViewer) viewer);
		}

		// Cleared even when the new input is neither TaskData nor AbstractTask, which leaves no
		// providers and therefore no elements.
		providers.clear();
		if (newInput instanceof TaskData) {
			providers.add(new CitedTasksRelationProvider((TaskData) newInput));
			providers.add(new WebRelationProvider((TaskData) newInput));
		} else if (newInput instanceof AbstractTask) {
			providers.add(new WebRelationProvider((AbstractTask) newInput));
		}
	}

	@Override
	public void fetchDeferredChildren(Object object, IElementCollector collector, IProgressMonitor monitor) {
		try {
			// The count is taken before fetching so a change can be detected. For example, 3
			// before and 5 after triggers relationsUpdated; 3 and 3 does not, after the first
			// fetch.
			int numRelations = getNumRelations();
			monitor.beginTask("Loading...", IProgressMonitor.UNKNOWN);
			for (AbstractTaskRelationProvider provider : providers) {
				// Each provider gets a one-tick sub-monitor of the parent task.
				provider.fetchDeferredChildren(object, collector, new SubProgressMonitor(monitor, 1));
			}
			if (part != null && (!haveFetchedChildren || getNumRelations() != numRelations)) {
				part.relationsUpdated();
			}
			haveFetchedChildren = true;
		} finally {
			monitor.done();
		}

	}

	/**
	 * Sums the counts reported by each current provider; with no providers the result is 0.
	 */
	public int getNumRelations() {
		int numRelations = 0;
		for (AbstractTaskRelationProvider p : providers) {
			numRelations += p.getNumRelations();
		}
		return numRelations;
	}

	@Override
	public ISchedulingRule getRule(Object object) {
		// Returning no scheduling rule means deferred fetch jobs are not serialized against each
		// other by a rule.
		return null;
	}

	@Override
	public boolean isContainer() {
		return true;
	}

	@Override
	public ImageDescriptor getImageDescriptor(Object object) {
		return null;
	}

	@Override
	public String getLabel(Object o) {
		return null;
	}

	public boolean hasFetchedChildren() {
		return haveFetchedChildren;
	}
}
