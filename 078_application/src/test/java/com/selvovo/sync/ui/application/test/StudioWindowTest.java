package com.selvovo.sync.ui.application.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.util.Arrays;
import java.util.function.Predicate;

import org.eclipse.core.resources.ISaveContext;
import org.eclipse.core.resources.ISaveParticipant;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.FrameworkUtil;

import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.commons.dashboard.ui.editor.SharedDashboardEditorInput;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerUiPlugin;
import com.selvovo.internal.sync.studio.ui.actions.ClearErrorQueueAction;
import com.selvovo.internal.sync.studio.ui.actions.OpenSynchronizerXmlAction;
import com.selvovo.sync.ui.application.TasktopSyncWorkbenchAdvisor;
import com.selvovo.ui.application.OpenFileHandler;

@RunWith(PlatformRunner.class)
public class StudioWindowTest {

	/**
	 * Job: the studio window opens in the sync perspective with its mappings and artifacts views; when it closes, the
	 * workspace is saved in full (else the next start reports unsaved changes and refreshes it). Started again after
	 * its configuration XML was open in the text editor (whose tool bars the window's saved layout brings back), the
	 * studio's start-up still sets up its cool bar: Start beside the dashboard. With the configuration XML the active
	 * editor, the error queue is cleared from the mappings view's menu and the dashboard's errors part refreshed (the
	 * action took the active editor for the dashboard and failed with ClassCastException); so it is right after the
	 * start and again once the dashboard was closed and opened afresh, with its Sync tab never shown (the dashboard
	 * opened on another tab first, and the Sync page's errors part was not made: NullPointerException).
	 */
	@Test
	public void opensTheStudioWindowInTheSyncPerspective() throws Exception {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		// as under the program's product: the studio's plug-in sets up the window as it starts
		TasktopCommonsUtil.setForcedProduct(TasktopCommonsUtil.Product.RCP_SYNC);
		Object[] seen = new Object[4];
		ResourcesPlugin.getWorkspace().addSaveParticipant("com.selvovo.sync.ui.application", new ISaveParticipant() {
			public void saving(ISaveContext context) {
				seen[3] = context.getKind();
			}

			public void prepareToSave(ISaveContext context) {
			}

			public void doneSaving(ISaveContext context) {
			}

			public void rollback(ISaveContext context) {
			}
		});
		// the first start, then the configuration XML opened in its editor
		Object[] cleared = new Object[2];
		IEditorPart[] closed = new IEditorPart[1];
		assertEquals(PlatformUI.RETURN_OK, start(workbench -> {
			IWorkbenchPage page = workbench.getActiveWorkbenchWindow().getActivePage();
			IEditorPart dashboard = page.findEditor(SharedDashboardEditorInput.getInstance());
			if (!coolbarHoldsStart(workbench) || dashboard == null || dashboard == closed[0]) {
				return false;
			}
			if (closed[0] != null) {
				// the dashboard the studio opened afresh
				cleared[1] = clearErrorQueue();
				return true;
			}
			seen[0] = page.getPerspective().getId();
			seen[1] = page.findViewReference("com.selvovo.internal.sync.server.ui.views.configuration.SyncRepositories");
			seen[2] = page.findViewReference("com.selvovo.sync.tasklist");
			new OpenSynchronizerXmlAction().run();
			cleared[0] = clearErrorQueue();
			// the user closes the dashboard; the studio opens a new one
			closed[0] = dashboard;
			page.closeEditor(dashboard, false);
			return false;
		}));
		assertEquals(Arrays.asList("cleared", "cleared"), Arrays.asList(cleared));
		// a window restored from an earlier run shows the perspective as saved then ("<id>.<Sync>")
		assertTrue(((String) seen[0]).startsWith("com.selvovo.sync.server.ui.perspective"));
		assertNotNull(seen[1]);
		assertNotNull(seen[2]);
		assertEquals(ISaveContext.FULL_SAVE, seen[3]);

		// the next start, with the studio's plug-in starting on the restored window as at a start of the program
		Bundle studio = FrameworkUtil.getBundle(TasktopSyncServerUiPlugin.class);
		boolean[] started = new boolean[2];
		assertEquals(PlatformUI.RETURN_OK, start(workbench -> {
			if (!started[0]) {
				started[0] = true;
				try {
					studio.stop();
					studio.start();
				} catch (BundleException e) {
					throw new IllegalStateException(e);
				}
			}
			started[1] = coolbarHoldsStart(workbench);
			return started[1];
		}));
		assertTrue("Start on the cool bar", started[1]);
	}

	/** Clear Error Queue from the mappings view's menu, with the user's Yes to its question: "cleared" or what it threw. */
	private static Object clearErrorQueue() {
		Display.getCurrent().asyncExec(() -> {
			for (Shell shell : Display.getCurrent().getShells()) {
				Button yes = button(shell, "Yes");
				if (yes != null) {
					yes.notifyListeners(SWT.Selection, new Event());
				}
			}
		});
		try {
			new ClearErrorQueueAction().run();
			return "cleared";
		} catch (RuntimeException e) {
			return e;
		}
	}

	private static Button button(Composite parent, String text) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && text.equals(((Button) child).getText().replace("&", ""))) {
				return (Button) child;
			}
			Button found = child instanceof Composite ? button((Composite) child, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Whether the studio's start-up has put Start beside the dashboard on the window's cool bar. */
	private static boolean coolbarHoldsStart(IWorkbench workbench) {
		IContributionItem dash = ((WorkbenchWindow) workbench.getActiveWorkbenchWindow()).getCoolBarManager2()
				.find("com.selvovo.sync.server.ui.dash");
		return dash instanceof ToolBarContributionItem
				&& ((ToolBarContributionItem) dash).getToolBarManager().find("com.selvovo.sync.server.ui.start") != null;
	}

	/**
	 * Starts the studio window and, once it is up, runs the check on the UI thread until it holds (or 30 s have
	 * passed); then the window closes.
	 */
	private static int start(Predicate<IWorkbench> check) throws InterruptedException {
		Display display = PlatformUI.createDisplay();
		int code = PlatformUI.createAndRunWorkbench(display, new TasktopSyncWorkbenchAdvisor(new OpenFileHandler()) {
			private int tries;

			@Override
			public void postStartup() {
				IWorkbench workbench = getWorkbenchConfigurer().getWorkbench();
				if (check.test(workbench) || ++tries > 300) {
					display.asyncExec(workbench::close);
				} else {
					display.timerExec(100, this::postStartup);
				}
			}
		});
		// jobs still at work as the window closed (the dashboard's refresh) may yet post to the display: they end
		// first, else their Display.getDefault() after the dispose makes a display the next start can't have
		for (int i = 0; i < 200 && !Job.getJobManager().isIdle(); i++) {
			if (!display.readAndDispatch()) {
				Thread.sleep(50);
			}
		}
		display.dispose();
		return code;
	}
}
