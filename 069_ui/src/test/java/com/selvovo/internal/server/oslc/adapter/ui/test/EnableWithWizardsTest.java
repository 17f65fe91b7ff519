/*
 * Drives both OSLC enabling wizards in a running workbench without clicking through dialogs. It
 * creates each wizard dialog, checks canFinish, sets and notifies controls in code, and calls
 * performFinish. After each enabling step it reads the configuration view's context menu to check
 * that the matching add command is offered, first on the OSLC root and then on the newly enabled
 * repository. The fixture supplies the repository and the query.
 */
package com.selvovo.internal.server.oslc.adapter.ui.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.hamcrest.CoreMatchers;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.server.oslc.adapter.core.service.OslcAdapterUtil;
import com.selvovo.internal.server.oslc.adapter.ui.model.OslcRootWrapper;
import com.selvovo.internal.server.oslc.adapter.ui.wizards.SelectOrCreateQueryWizard;
import com.selvovo.internal.server.oslc.adapter.ui.wizards.SelectOrCreateRepositoryWizard;
import com.selvovo.testsupport.Workbenches;

@RunWith(PlatformRunner.class)
public class EnableWithWizardsTest {

	/**
	 * Job: enable an existing repository, then one of its queries, for OSLC with the wizards, whose commands the
	 * configuration view's menu offers on the OSLC node and on its repositories.
	 */
	@Test
	public void enableRepositoryAndQuery() {
		// assumeTrue marks the test as skipped, not failed, when DISPLAY is unset.
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		OslcUiFixture.install();
		Workbenches.runInEditorArea(() -> {
			OslcUiFixture.publishSyncModel();
			TaskRepository repository = OslcUiFixture.repository("Linked Tracker");
			RepositoryQuery query = OslcUiFixture.query("q-open", "Open");
			// Opens the configuration view by its id; its context menu is then read on the OSLC
			// root row.
			CommonNavigator view = (CommonNavigator) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.showView("com.selvovo.internal.sync.server.ui.views.configuration.SyncRepositories");
			assertThat(contextMenu(view, OslcRootWrapper.getInstance()),
					CoreMatchers.hasItem("Add Repository for OSLC Linking"));

			SelectOrCreateRepositoryWizard repositoryWizard = new SelectOrCreateRepositoryWizard();
			WizardDialog repositoryDialog = new WizardDialog(Display.getCurrent().getActiveShell(), repositoryWizard);
			repositoryDialog.create();
			// the one repository not yet enabled is offered, and chosen
			assertTrue(repositoryWizard.canFinish());
			assertTrue(repositoryWizard.performFinish());
			repositoryDialog.close();
			assertTrue(OslcAdapterUtil.isOslcEnabled(repository));
			// refresh rebuilds the root's children, so the newly enabled repository is child 0
			// when its menu is read.
			OslcRootWrapper.getInstance().refresh();
			assertThat(contextMenu(view, OslcRootWrapper.getInstance().getChildren().get(0)),
					CoreMatchers.hasItem("Add Query for OSLC Linking"));

			SelectOrCreateQueryWizard queryWizard = new SelectOrCreateQueryWizard(repository);
			WizardDialog queryDialog = new WizardDialog(Display.getCurrent().getActiveShell(), queryWizard);
			queryDialog.create();
			// Nothing is chosen yet, so the wizard cannot finish.
			assertFalse(queryWizard.canFinish());
			// Controls are found by type and depth-first position: the first Tree is the query
			// list, and the second Button chooses the existing queries.
			Composite page = (Composite) queryWizard.getPages()[0].getControl();
			// the connector offers no query wizard, so the existing queries are chosen at once
			assertTrue("queries can be chosen", find(page, Tree.class, 0).isEnabled());
			Button existing = (Button) find(page, Button.class, 1);
			// setSelection sends no event in SWT, so the selection listener is notified by hand,
			// here and for the tree below.
			existing.setSelection(true);
			existing.notifyListeners(SWT.Selection, null);
			Tree queries = (Tree) find(page, Tree.class, 0);
			// Selects the first query in the list.
			queries.setSelection(queries.getItem(0));
			queries.notifyListeners(SWT.Selection, null);
			assertTrue(queryWizard.canFinish());
			assertTrue(queryWizard.performFinish());
			queryDialog.close();
			assertTrue(OslcAdapterUtil.isOslcEnabled(query));
		});
	}

	/** The texts of the view's context menu opened on that row. */
	private static List<String> contextMenu(CommonNavigator view, Object row) {
		// Refreshes first, so that the row is present in the tree before it is selected and
		// revealed.
		view.getCommonViewer().refresh();
		view.getCommonViewer().setSelection(new StructuredSelection(row), true);
		Menu menu = view.getCommonViewer().getTree().getMenu();
		// Fires the Show event that the menu's listeners react to, so its items are filled without
		// opening the menu.
		menu.notifyListeners(SWT.Show, new Event());
		// Strips & mnemonic markers before comparing: &Add Repository becomes Add Repository.
		return Arrays.stream(menu.getItems()).map(item -> item.getText().replace("&", "")).collect(Collectors.toList());
	}

	/** The index-th control of this type in the composite, depth first. */
	private static Control find(Composite composite, Class<?> type, int index) {
		// A one-element array lets the recursive calls share and advance a single count of
		// matches.
		int[] seen = { 0 };
		return find(composite, type, index, seen);
	}

	private static Control find(Composite composite, Class<?> type, int index, int[] seen) {
		for (Control child : composite.getChildren()) {
			// The count goes up on every match, hit or not: for index 1, the first match compares
			// 0 with 1 and fails, and the second compares 1 with 1 and is returned.
			if (type.isInstance(child) && seen[0]++ == index) {
				return child;
			}
			// A composite that matched but was not the wanted one is still searched, so its nested
			// matches follow it in depth-first order.
			if (child instanceof Composite) {
				Control found = find((Composite) child, type, index, seen);
				if (found != null) {
					return found;
				}
			}
		}
		// Null when the composite holds no more than index matches.
		return null;
	}
}
