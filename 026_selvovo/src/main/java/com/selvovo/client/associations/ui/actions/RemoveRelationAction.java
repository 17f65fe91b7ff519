/*
 * Removes the task relations selected in a viewer when the action runs. Each selected TaskRelation
 * that is not a CommentReference is removed through one of three routes: the custom provider at
 * the root of its single tree path, PrivateLinksProvider for PRIVATE relations, or the
 * TaskRelationsMapper for everything else. After each removal the part is notified, the viewer is
 * refreshed, and any pending backlink for that relation is cancelled. isEnabled applies the same
 * type test as run, so the action is enabled only when every selected item can be removed.
 */
package com.selvovo.client.associations.ui.actions;

import com.selvovo.client.associations.core.CommentReference;
import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.client.associations.core.TaskRelationsMapper;
import com.selvovo.client.associations.ui.AbstractCustomRelationsProvider;
import com.selvovo.client.associations.ui.AbstractTaskRelationsPart;
import com.selvovo.internal.client.associations.providers.content.PrivateLinksProvider;
import com.selvovo.internal.client.associations.ui.TasktopAssociationsUiPlugin;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;

public class RemoveRelationAction extends Action {
	public static final String ID = "com.selvovo.editor.relations.action.remove";

	private final ColumnViewer viewer;
	private final TaskRelationsMapper mapper;
	private final AbstractTaskRelationsPart part;
	/**
	 * May be null; the three-argument constructor passes null, and then the tree-path routing in
	 * run is skipped entirely.
	 */
	private final List<AbstractCustomRelationsProvider> customRelationsContentProvider;

	public RemoveRelationAction(ColumnViewer view, AbstractTaskRelationsPart part, TaskRelationsMapper map,
			List<AbstractCustomRelationsProvider> customRelationsContentProvider) {
		viewer = view;
		setText("Remove");
		setToolTipText("Remove resource");
		setId(ID);
		mapper = map;
		this.part = part;
		this.customRelationsContentProvider = customRelationsContentProvider;
	}

	/**
	 * With no custom providers, every removal takes the normal branch in run.
	 */
	public RemoveRelationAction(ColumnViewer view, AbstractTaskRelationsPart part, TaskRelationsMapper map) {
		this(view, part, map, null);
	}

	@Override
	public void run() {
		// The cast below expects the viewer to supply an IStructuredSelection.
		ISelection selection = viewer.getSelection();
		for (Iterator<?> itr = ((IStructuredSelection) selection).iterator(); itr.hasNext();) {
			Object object = itr.next();
			if ((object instanceof TaskRelation) && !(object instanceof CommentReference)) {
				TaskRelation relation = (TaskRelation) object;
				// Decides whether the normal branch runs. Once the custom route is chosen, it
				// stays true even if that removal fails, so the relation is never removed twice.
				boolean handledByCustomProvider = false;
				if (customRelationsContentProvider != null && selection instanceof TreeSelection) {
					// Tree case
					TreePath p[] = ((TreeSelection) selection).getPathsFor(object);
					// Removes only when the element sits under exactly one tree path whose root is
					// a custom provider. Otherwise the normal branch below removes it.
					if (p.length == 1 && p[0].getFirstSegment() instanceof AbstractCustomRelationsProvider) {
						handledByCustomProvider = true;
						try {
							((AbstractCustomRelationsProvider) p[0].getFirstSegment())
									.removeCustomRelation(relation.getUrl());
						} catch (CoreException e) {
							// A failure is shown in an information dialog and the loop moves on to
							// the next selected item.
							MessageDialog.openInformation(WorkbenchUtil.getShell(),
									"Failed to remove relation.", e.getStatus().getMessage());
						}
					}
				}
				if (!handledByCustomProvider) {
					// normal branch
					if (relation.getKind() == TaskRelationKind.PRIVATE) {
						// Private relations are removed through PrivateLinksProvider, so only a
						// local-change refresh of the part follows. Other kinds go through the
						// mapper and a full updateTaskRelations.
						PrivateLinksProvider.removeRelation(part.getTask(), relation);
						part.updateTaskRelationsLocalChange();
					} else {
						mapper.removeRelation(relation);

						part.updateTaskRelations();
					}
				}
				// Runs for every qualifying relation whichever route handled it, including one
				// whose custom removal failed.
				part.relationsUpdated();
				viewer.resetFilters();
				viewer.refresh(false);

				// Cancel any pending backlink for the removed relation
				TasktopAssociationsUiPlugin.getDefault().getAssociationsSubmitter()
						.cancelBacklinkFor(part.getTask(), relation);
			}
		}
	}

	@Override
	public boolean isEnabled() {
		// An empty selection never enters the loop, so the action reports itself enabled.
		boolean enabled = true;
		ISelection selection = viewer.getSelection();
		for (Iterator<?> itr = ((IStructuredSelection) selection).iterator(); itr.hasNext();) {
			Object object = itr.next();
			// A single item that run would skip disables the whole action.
			if (!(object instanceof TaskRelation) || (object instanceof CommentReference)) {
				return false;
			}
		}
		return enabled;
	}
}
