/*
 * Opens whatever comes first in a viewer's selection, handling relations and tasks. For a
 * relation, a custom provider at the root of the first tree path may open it itself; otherwise an
 * embedded relation switches to its existing page in the given editor, and anything else opens the
 * mapped local task or, failing that, the relation's URL. isEnabled accepts relations, tasks and
 * strings that parse as a URL.
 */
package com.selvovo.client.associations.ui.actions;

import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.client.associations.core.TaskRelationsMapper;
import com.selvovo.client.associations.ui.AbstractCustomRelationsProvider;
import com.selvovo.internal.client.associations.util.TasktopAssociationsUiUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.ui.TasksUiUtil;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.ui.forms.editor.IFormPage;

/**
 * Action for opening an associate against the selection.
 */
public class OpenAssociationAction extends Action {

	public static final String ID = "com.selvovo.editor.relations.action.open";

	private final ColumnViewer viewer;
	/**
	 * May be null when built with the one-argument constructor, in which case embedded relations
	 * are opened like any other relation.
	 */
	private final TaskEditor editor;

	public OpenAssociationAction(ColumnViewer viewer) {
		this(null, viewer);
	}

	public OpenAssociationAction(TaskEditor editor, ColumnViewer viewer) {
		this.editor = editor;
		this.viewer = viewer;
		setText("Open");
		setToolTipText("Open Element");
		setId(ID);
	}

	@Override
	public void run() {
		ISelection selection = viewer.getSelection();
		// The selection is cast to IStructuredSelection without a check, so the viewer must supply
		// structured selections; only the first element is used.
		Object selected = ((IStructuredSelection) selection).getFirstElement();
		if (selected instanceof TaskRelation) {
			TaskRelation relation = (TaskRelation) selected;
			// Only the first tree path is inspected: if its root segment is a custom provider with
			// its own open action, that provider opens the relation and nothing else runs.
			if (selection instanceof TreeSelection
					&& ((TreeSelection) selection).getPaths()[0].getFirstSegment() instanceof AbstractCustomRelationsProvider
					&& ((AbstractCustomRelationsProvider) ((TreeSelection) selection).getPaths()[0].getFirstSegment())
							.hasCustomOpenAction()) {
				((AbstractCustomRelationsProvider) ((TreeSelection) selection).getPaths()[0].getFirstSegment())
						.openRelation(relation);
				return;
			}

			if (relation.getKind() == TaskRelationKind.EMBEDDED && editor != null) {
				IFormPage existingEditor = TasktopAssociationsUiUtil.findEditorPage(editor, relation);
				if (existingEditor != null) {
					editor.setActivePage(existingEditor.getId());
					return;
				}
			}
			// Prefers a task known locally for the relation; when none maps, the relation's URL is
			// opened instead.
			ITask targetTask = TaskRelationsMapper.getTaskForRelation((TaskRelation) selected);
			if (targetTask != null) {
				TasksUiUtil.openTask(targetTask);
			} else {
				TasksUiUtil.openTask(relation.getUrl());
			}
		} else if (selected instanceof ITask) {
			TasksUiUtil.openTask((ITask) selected);
		}
	}

	@Override
	public boolean isEnabled() {
		ISelection selection = viewer.getSelection();
		Object selected = ((IStructuredSelection) selection).getFirstElement();
		if (selected instanceof TaskRelation) {
			return true;
		} else if (selected instanceof ITask) {
			return true;
		} else if (selected instanceof String) {
			// if the string is a valid URL, return true else false!
			try {
				//TODO: Don't use MalformedURLException, use a library
				new URL((String) selected);
				// Reached only when java.net.URL accepted the string; a string it rejects, such as
				// one without a scheme, goes to the catch and disables the action.
				return true;
			} catch (MalformedURLException e) {
				return false;
			}
		}

		return false;
	}

}
