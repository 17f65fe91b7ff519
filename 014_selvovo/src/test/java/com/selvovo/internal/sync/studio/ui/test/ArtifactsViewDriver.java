package com.selvovo.internal.sync.studio.ui.test;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.handlers.IHandlerService;

import com.selvovo.internal.sync.studio.ui.views.SyncArtifactsView;

/**
 * The artifacts view as a user drives it: its rows, a row selected, a workbench command (delete, refresh) or an action
 * of its context menu run on it.
 * Loaded only inside the workbench (the studio's plug-in starts with its classes).
 */
final class ArtifactsViewDriver {

	final SyncArtifactsView view;

	ArtifactsViewDriver() throws Exception {
		this.view = (SyncArtifactsView) StudioViewsFixture.page().showView(SyncArtifactsView.ID);
	}

	/** A repository of the tracker with one query in the task list, as a user adds them. */
	static RepositoryQuery addQuery(String summary) {
		TasksUiPlugin.getRepositoryManager().addRepositoryConnector(new ArtifactsTracker());
		TaskRepository repository = new TaskRepository(ArtifactsTracker.KIND, ArtifactsTracker.URL);
		repository.setRepositoryLabel("Tracker");
		TasksUiPlugin.getRepositoryManager().addRepository(repository);
		RepositoryQuery query = new RepositoryQuery(ArtifactsTracker.KIND, "q-" + summary);
		query.setRepositoryUrl(ArtifactsTracker.URL);
		query.setSummary(summary);
		TasksUiPlugin.getTaskList().addQuery(query);
		return query;
	}

	List<String> labels() {
		TreeViewer viewer = view.getViewer();
		viewer.refresh();
		viewer.expandAll();
		List<String> labels = new ArrayList<>();
		for (TreeItem item : viewer.getTree().getItems()) {
			labels.add(item.getText());
			for (TreeItem child : item.getItems()) {
				labels.add(child.getText());
			}
		}
		return labels;
	}

	/** Selects the element and picks the action of that id from the view's context menu, as the user does. */
	void runFromMenu(Object element, String actionId) {
		view.getSite().getPage().activate(view);
		view.getViewer().expandAll();
		view.getViewer().setSelection(new StructuredSelection(element), true);
		Menu menu = view.getViewer().getControl().getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			if (item.getData() instanceof IContributionItem && actionId.equals(((IContributionItem) item.getData()).getId())) {
				item.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no menu item " + actionId);
	}

	/** Selects the element and runs the workbench command with the view active, as its key binding does. */
	void run(Object element, String commandId) throws Exception {
		view.getSite().getPage().activate(view);
		view.getViewer().setSelection(new StructuredSelection(element), true);
		view.getSite().getService(IHandlerService.class).executeCommand(commandId, null);
	}
}
