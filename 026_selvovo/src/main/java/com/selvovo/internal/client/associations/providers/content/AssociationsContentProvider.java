/*
 * Builds the associations tree by combining several content providers. Top-level elements come
 * from the relations provider, plus custom providers, or else the parent and subtask groups, plus
 * the implicit relations group. getChildren and hasChildren send each node type to the provider
 * that owns it. Implicit relations load in the background through a DeferredTreeContentManager,
 * which is created in inputChanged. Before that runs with an AbstractTreeViewer, expanding the
 * implicit node has no manager to use.
 */
package com.selvovo.internal.client.associations.providers.content;

import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.client.associations.ui.AbstractCustomRelationsProvider;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.progress.DeferredTreeContentManager;
import org.eclipse.ui.progress.PendingUpdateAdapter;

public class AssociationsContentProvider implements ITreeContentProvider {

	/**
	 * Replaced on every input change for a tree viewer. getChildren and hasChildren read it only
	 * for the implicit relations node.
	 */
	private DeferredTreeContentManager manager;

	private final SubtaskProvider subTasks;
	private final ParentTaskProvider parentTasks;
	private final TaskRelationsContentProvider relationsContentProvider;
	private final ImplicitRelationsContentProvider implicit;
	private final List<AbstractCustomRelationsProvider> customRelationsProviders;
	private final boolean yesToSubtasks;

	public AssociationsContentProvider(TaskRelationsContentProvider relationsContentProvider,
			SubtaskProvider subtaskProvider, ParentTaskProvider parentTaskProvider,
			ImplicitRelationsContentProvider implicitRelationsProvider,
			List<AbstractCustomRelationsProvider> customRelationsProviders, boolean yesToSubtasks) {
		this.subTasks = subtaskProvider;
		this.parentTasks = parentTaskProvider;
		this.relationsContentProvider = relationsContentProvider;
		this.implicit = implicitRelationsProvider;
		this.yesToSubtasks = yesToSubtasks;
		// A null list becomes an empty one, so inputChanged can loop over it without a check.
		this.customRelationsProviders = (customRelationsProviders == null) ? Collections
				.<AbstractCustomRelationsProvider> emptyList() : customRelationsProviders;
	}

	/**
	 * The checks run in order, and the first type that matches decides which provider answers.
	 */
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof ImplicitRelationsContentProvider) {
			return manager.getChildren(parentElement);
		} else if (parentElement instanceof TaskRelationKind) {
			return relationsContentProvider.getChildren(parentElement);
		} else if (parentElement instanceof AbstractTaskRelationProvider) {
			// Relation provider nodes get their children through the implicit provider.
			return implicit.getChildren(parentElement);
		} else if (parentElement instanceof ITreeContentProvider) {
			// The node is given a null input because each provider already got the tree input
			// through inputChanged.
			return ((ITreeContentProvider) parentElement).getElements(null);
		}
		return new Object[0];

	}

	public Object getParent(Object element) {
		if (element instanceof TaskRelation) {
			return relationsContentProvider.getParent(element);
		}
		return null;
	}

	public boolean hasChildren(Object element) {

		if (element instanceof ImplicitRelationsContentProvider) {
			// The deferred manager answers whether the node may have children, so the node can be
			// expanded before loading finishes.
			return manager.mayHaveChildren(element);
		}

		if (element instanceof SubtaskProvider) {
			if (((SubtaskProvider) element).getElements(null).length > 0) {
				return true;
			}
			return false;
		}

		if (element instanceof ParentTaskProvider) {
			if (((ParentTaskProvider) element).getElements(null).length > 0) {
				return true;
			}
			return false;
		}

		// The "pending" placeholder the deferred manager inserts while loading is treated as
		// expandable.
		if (element instanceof PendingUpdateAdapter) {
			return true;
		}

		if (element instanceof TaskRelationKind) {
			return true;
		}

		// A disabled custom provider is not decided here and goes on to the checks below.
		if (element instanceof AbstractCustomRelationsProvider) {
			if (((AbstractCustomRelationsProvider) element).isEnabled()) {
				if (((ITreeContentProvider) element).getElements(null).length > 0) {
					return true;
				}
				return false;
			}
		}
		
		if (element instanceof ITreeContentProvider) {
			return true;
		}

		if (element instanceof AbstractTaskRelationProvider) {
			return true;
		}

		return false;
	}

	/**
	 * Results are gathered in a set, so duplicates collapse and the order is left to the
	 * comparator.
	 */
	public Object[] getElements(Object inputElement) {
		Set<Object> result = new HashSet<Object>();
		for (Object object : relationsContentProvider.getElements(inputElement)) {
			result.add(object);
		}
		// When any custom providers are present, the parent and subtask groups are never added,
		// even if yesToSubtasks is set.
		if (customRelationsProviders != null && customRelationsProviders.size() > 0) {
			for (AbstractCustomRelationsProvider customProvider : customRelationsProviders) {
				// A custom provider is shown only if it is enabled and has at least one element.
				// Its getElements is called twice for this test.
				if (customProvider.getElements(null) != null && customProvider.getElements(null).length > 0
						&& customProvider.isEnabled()) {
					result.add(customProvider);
				}
			}
		} else {
			if (yesToSubtasks) {
				if (parentTasks.getElements(null).length > 0) {
					result.add(parentTasks);
				}
				if (subTasks.getElements(null).length > 0) {
					result.add(subTasks);
				}
			}
		}
		// Always added, even when it has nothing yet, because its children load later in the
		// background.
		result.add(implicit);

		return result.toArray();
	}

	/**
	 * Only the relations and implicit providers are disposed here. The subtask, parent and custom
	 * providers are left to their owners.
	 */
	public void dispose() {
		relationsContentProvider.dispose();
		implicit.dispose();
	}

	/**
	 * Does nothing for viewers that are not tree viewers, so the child providers keep their old
	 * input and the manager keeps its old value.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (viewer instanceof AbstractTreeViewer) {

			implicit.inputChanged(viewer, oldInput, newInput);
			// The subtask and parent providers get the input only when yesToSubtasks is set.
			// Otherwise their getElements works from whatever input they last received.
			if (yesToSubtasks) {
				subTasks.inputChanged(viewer, oldInput, newInput);
				parentTasks.inputChanged(viewer, oldInput, newInput);
			}
			for (AbstractCustomRelationsProvider customProvider : customRelationsProviders) {
				customProvider.inputChanged(viewer, oldInput, newInput);
			}

			// implicit relations are loaded in the background
			manager = new DeferredTreeContentManager(null, (AbstractTreeViewer) viewer);
		}
	}

}
