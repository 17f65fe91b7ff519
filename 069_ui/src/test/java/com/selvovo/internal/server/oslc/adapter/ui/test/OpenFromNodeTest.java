package com.selvovo.internal.server.oslc.adapter.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.wizards.EditRepositoryWizard;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.navigator.ICommonActionConstants;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.server.oslc.adapter.core.service.OslcAdapterUtil;
import com.selvovo.internal.server.oslc.adapter.ui.actions.OpenOSLCElementAction;
import com.selvovo.internal.server.oslc.adapter.ui.model.OslcRepositoryWrapper;
import com.selvovo.internal.server.oslc.adapter.ui.model.OslcRootWrapper;
import com.selvovo.testsupport.Workbenches;

@RunWith(PlatformRunner.class)
public class OpenFromNodeTest {

	private static void sleep() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Job: open a repository (its settings wizard, from its row of the mappings view) or a query (its connector's
	 * wizard, to edit it) from the OSLC node.
	 */
	@Test
	public void openRepositoryOrQuery() {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		OslcUiFixture.install();
		Workbenches.runInWorkbench(() -> {
			TaskRepository repository = OslcUiFixture.repository("Linked Tracker");
			OslcAdapterUtil.setOslcEnabled(repository, true);
			RepositoryQuery query = OslcUiFixture.query("q-open", "Open");
			OslcAdapterUtil.setOslcEnabled(query, true);
			OslcRootWrapper.getInstance().refresh();
			OslcRepositoryWrapper repositoryNode = OslcRootWrapper.getInstance().getChildren().get(0);

			OpenOSLCElementAction open = new OpenOSLCElementAction();
			open.selectionChanged(new StructuredSelection(repositoryNode.getChildren().get(0)));
			// the query opens in the connector's wizard, to be edited (closed here once it shows)
			assertTrue(String.valueOf(query), shownWizard(open::run) instanceof OslcUiFixture.QueryWizard);

			// the repository's row selected in the mappings view, once the view is up
			CommonNavigator view = (CommonNavigator) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.showView("com.selvovo.internal.sync.server.ui.views.configuration.SyncRepositories");
			view.getCommonViewer().refresh();
			for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end;) {
				OslcUiFixture.drain();
				sleep();
			}
			view.getCommonViewer().setSelection(new StructuredSelection(repositoryNode), true);
			// opened as a double-click or Enter opens it: its settings open in the edit wizard (closed here once it shows)
			Object shown = shownWizard(view.getViewSite().getActionBars().getGlobalActionHandler(ICommonActionConstants.OPEN)::run);
			assertTrue(String.valueOf(shown), shown instanceof EditRepositoryWizard);
		});
	}

	/** The wizard the opening shows, closed once it is up. */
	private static Object shownWizard(Runnable opening) {
		final Object[] shown = new Object[1];
		Display.getCurrent().timerExec(500, () -> {
			for (Shell shell : Display.getCurrent().getShells()) {
				if (shell.getData() instanceof WizardDialog) {
					shown[0] = ((WizardDialog) shell.getData()).getCurrentPage().getWizard();
					((WizardDialog) shell.getData()).close();
				}
			}
		});
		opening.run();
		return shown[0];
	}

	/** Job: open the OSLC node from the configuration view (a double-click): the adapter's oslc.properties opens in an editor. */
	@Test
	public void openOslcPropertiesFromView() {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		OslcUiFixture.install();
		Workbenches.runInEditorArea(() -> {
			OslcUiFixture.publishSyncModel();
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			CommonNavigator view = (CommonNavigator) page
					.showView("com.selvovo.internal.sync.server.ui.views.configuration.SyncRepositories");
			view.getCommonViewer().refresh();
			view.getCommonViewer().setSelection(new StructuredSelection(OslcRootWrapper.getInstance()), true);
			view.getCommonViewer().getTree().notifyListeners(SWT.DefaultSelection, new Event());
			while (Display.getCurrent().readAndDispatch()) {
				// the open runs on the selection's action bars
			}
			assertEquals("oslc.properties", page.getActiveEditor() == null ? null : page.getActiveEditor().getTitle());
		});
	}
}
