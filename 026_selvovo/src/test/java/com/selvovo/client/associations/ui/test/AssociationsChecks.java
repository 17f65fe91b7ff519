package com.selvovo.client.associations.ui.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selvovo.client.associations.core.TaskAssociationsUtil;
import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.client.associations.ui.AbstractTaskRelationsPart;
import com.selvovo.internal.client.associations.actions.Messages;
import com.selvovo.internal.client.associations.core.PrivateLinksUtil;
import com.selvovo.internal.client.associations.providers.content.PrivateLinksProvider;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.mylyn.internal.tasks.core.LocalTask;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPage;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/** The checks of the associations UI tests, run in the workbench. */
final class AssociationsChecks {

	/** Opens and removes a relation from the links section's context menu. */
	static void removeAndOpenRelation() throws Exception {
		Fixture.start();
		TaskTask linked = Fixture.task("12", "Linked");
		TaskTask task = Fixture.task("11", "Has a link", linked.getUrl());
		AbstractTaskRelationsPart links = Fixture.openLinks(task);
		AbstractTaskEditorPage page = Fixture.PageFactory.page;
		TreeViewer viewer = links.getViewer();
		viewer.expandAll();
		TaskRelation relation = new TaskRelation(TaskRelationKind.DEPENDENCY, Fixture.KIND, linked.getUrl());
		viewer.setSelection(new StructuredSelection(relation), true);
		assertFalse(viewer.getSelection().isEmpty());

		// the relation's task opens in the task editor
		menuItem(viewer, "Open").notifyListeners(SWT.Selection, new Event());
		IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		assertSame(linked, ((TaskEditor) editor).getTaskEditorInput().getTask());
		editor.getSite().getPage().closeEditor(editor, false);

		menuItem(viewer, "Remove").notifyListeners(SWT.Selection, new Event());
		assertTrue(links.getRelationMapper().getRelations().isEmpty());
		assertEquals("", TaskAssociationsUtil.getRelationsAttribute(page.getModel().getTaskData()).getValue());
	}

	/**
	 * Drops a task on the links section and asks for a back link: the link is added to the task's data, and the back
	 * link waits until the task is submitted.
	 */
	static void dropTaskToLinkIt() throws Exception {
		Fixture.start();
		TaskTask dropped = Fixture.task("22", "Dropped");
		TaskTask task = Fixture.task("21", "Drop target");
		AbstractTaskRelationsPart links = Fixture.openLinks(task);

		// a local selection of tasks dragged onto the tree, as from the task list
		DropTarget target = (DropTarget) links.getViewer().getControl().getData(DND.DROP_TARGET_KEY);
		ViewerDropAdapter adapter = (ViewerDropAdapter) target.getDropListeners()[0];
		LocalSelectionTransfer.getTransfer().setSelection(new StructuredSelection(dropped));
		assertTrue(adapter.validateDrop(null, DND.DROP_LINK, LocalSelectionTransfer.getTransfer().getSupportedTypes()[0]));
		Fixture.answerLinkTypes(true);
		assertTrue(adapter.performDrop(null));

		assertEquals(dropped.getUrl(), links.getRelationMapper().getRelations().iterator().next().getUrl());
		assertEquals("", Fixture.linksOnTracker("22"));
		Fixture.PageFactory.page.doSubmit();
		Fixture.waitFor("the back link on the tracker", () -> Fixture.linksOnTracker("22").contains(task.getUrl()));
		assertTrue(Fixture.linksOnTracker("21").contains(dropped.getUrl()));
	}

	/**
	 * Creates a task linked both ways to the task in the editor, from the links section's tool bar: the links wait
	 * until the new task is submitted, then go to the tracker.
	 */
	static void createAssociatedTaskAndSubmitItsLinks() throws Exception {
		Fixture.start();
		TaskTask task = Fixture.task("31", "Needs a linked task");
		AbstractTaskRelationsPart links = Fixture.openLinks(task);
		Fixture.answerLinkTypes(true);
		toolItem(links.getSection(), Messages.CreateAssociatedTaskAction_Create_New_Linked_Task)
				.notifyListeners(SWT.Selection, new Event());

		// the new task opened in its editor, submitted from there
		TaskEditor editor = (TaskEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.getActiveEditor();
		assertTrue(editor.getTaskEditorInput().getTask() != task);
		assertEquals("", Fixture.linksOnTracker("31"));
		Fixture.PageFactory.page.doSubmit();
		Fixture.waitFor("the links on the tracker", () -> Fixture.linksOnTracker("31").contains(Fixture.URL + "/101")
				&& Fixture.linksOnTracker("101").contains(task.getUrl()));
	}

	/**
	 * Drops a local task, which has no URL, on the links section: the link is private. Once the editor is saved it is
	 * read back from the task after the cache is emptied; a private link dropped and not saved is dropped when the
	 * editor closes, and a later save leaves it out.
	 */
	static void addPrivateLinkToLocalTask() throws Exception {
		Fixture.start();
		LocalTask saved = new LocalTask("41", "Linked and saved");
		LocalTask discarded = new LocalTask("42", "Linked, not saved");
		TasksUiPlugin.getTaskList().addTask(saved);
		TasksUiPlugin.getTaskList().addTask(discarded);
		TaskTask task = Fixture.task("43", "Links local tasks");
		AbstractTaskRelationsPart links = Fixture.openLinks(task);
		dropOn(links, saved);
		TaskRelation relation = new TaskRelation(TaskRelationKind.PRIVATE, saved.getConnectorKind(),
				PrivateLinksUtil.getPrivateUrl(saved));
		assertEquals(0, PrivateLinksProvider.getPrivateLinks(task).length);
		Fixture.PageFactory.page.doSave(null);
		PrivateLinksProvider.emptyCache(task);
		assertArrayEquals(new Object[] { relation }, PrivateLinksProvider.getPrivateLinks(task));

		dropOn(links, discarded);
		IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		editor.getSite().getPage().closeEditor(editor, false);
		links = Fixture.openLinks(task);
		PrivateLinksProvider.savePrivateLinks(task);
		PrivateLinksProvider.emptyCache(task);
		assertArrayEquals(new Object[] { relation },
				((ITreeContentProvider) links.getViewer().getContentProvider()).getChildren(TaskRelationKind.PRIVATE));
	}

	/** Drops the task on the links section, as from the task list, with no back link. */
	private static void dropOn(AbstractTaskRelationsPart links, ITask task) {
		DropTarget target = (DropTarget) links.getViewer().getControl().getData(DND.DROP_TARGET_KEY);
		ViewerDropAdapter adapter = (ViewerDropAdapter) target.getDropListeners()[0];
		LocalSelectionTransfer.getTransfer().setSelection(new StructuredSelection(task));
		assertTrue(adapter.validateDrop(null, DND.DROP_LINK, LocalSelectionTransfer.getTransfer().getSupportedTypes()[0]));
		Fixture.answerLinkTypes(false);
		assertTrue(adapter.performDrop(null));
	}

	private static ToolItem toolItem(Composite composite, String toolTip) {
		for (Control child : composite.getChildren()) {
			if (child instanceof ToolBar) {
				for (ToolItem item : ((ToolBar) child).getItems()) {
					if (toolTip.equals(item.getToolTipText())) {
						return item;
					}
				}
			} else if (child instanceof Composite && toolItem((Composite) child, toolTip) != null) {
				return toolItem((Composite) child, toolTip);
			}
		}
		return null;
	}

	private static MenuItem menuItem(TreeViewer viewer, String text) {
		Menu menu = viewer.getControl().getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			if (text.equals(item.getText())) {
				return item;
			}
		}
		throw new AssertionError("no " + text + " in the menu");
	}
}
