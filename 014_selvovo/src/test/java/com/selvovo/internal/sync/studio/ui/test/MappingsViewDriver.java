package com.selvovo.internal.sync.studio.ui.test;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.handlers.IHandlerService;

import com.selvovo.internal.sync.studio.ui.views.configuration.SyncMappingsView;

/**
 * The mappings view as a user drives it: its rows, a row selected, a command of its menus run on the selection.
 * Loaded only inside the workbench (the studio's plug-in starts with its classes).
 */
final class MappingsViewDriver {

	static final String ID = "com.selvovo.internal.sync.server.ui.views.configuration.SyncRepositories";

	final SyncMappingsView view;

	MappingsViewDriver(IViewPart part) {
		this.view = (SyncMappingsView) part;
	}

	List<String> labels() {
		view.getCommonViewer().expandAll();
		List<String> labels = new ArrayList<>();
		for (TreeItem item : view.getCommonViewer().getTree().getItems()) {
			add(item, labels);
		}
		return labels;
	}

	private static void add(TreeItem item, List<String> labels) {
		labels.add(item.getText());
		for (TreeItem child : item.getItems()) {
			add(child, labels);
		}
	}

	/** Selects the row of that label and runs the command on it, as from the view's context menu. */
	void run(String label, String commandId) throws Exception {
		select(label);
		view.getSite().getService(IHandlerService.class).executeCommand(commandId, null);
	}

	/** Selects the row of that label in the active view, as the user does before opening its context menu. */
	void select(String label) {
		view.getSite().getPage().activate(view);
		view.getCommonViewer().expandAll();
		view.getCommonViewer().setSelection(new StructuredSelection(item(label).getData()), true);
	}

	/** Selects the row of that label and opens the view's context menu on it: its item of that text (null if hidden). */
	MenuItem contextMenuItem(String label, String text) {
		select(label);
		Menu menu = view.getCommonViewer().getTree().getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem each : menu.getItems()) {
			if (text.equals(each.getText().replace("&", ""))) {
				return each;
			}
		}
		return null;
	}

	private TreeItem item(String label) {
		for (TreeItem item : view.getCommonViewer().getTree().getItems()) {
			TreeItem found = find(item, label);
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no row " + label + " in " + labels());
	}

	private static TreeItem find(TreeItem item, String label) {
		if (label.equals(item.getText())) {
			return item;
		}
		for (TreeItem child : item.getItems()) {
			TreeItem found = find(child, label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
