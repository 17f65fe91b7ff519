/*
 * Each test runs the sync workbench once and does its checks from postStartup on the UI thread. It
 * saves what it sees in a one-element array and closes the workbench with asyncExec so that
 * createAndRunWorkbench returns. StudioWindowTest.dispose then ends the display before the
 * assertion, so a later start in the same JVM can create its own display. The first test fills the
 * first Text of a general preference page, loaded by reflection from the server UI bundle, and
 * checks the window title. The second test selects Preferences in the dashboard drop-down and
 * reads the dialog's selected page.
 */
package com.selvovo.sync.ui.application.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.commons.dashboard.ui.actions.OpenDashboardPulldownAction;
import com.selvovo.sync.ui.application.TasktopSyncWorkbenchAdvisor;
import com.selvovo.ui.application.OpenFileHandler;

@RunWith(PlatformRunner.class)
public class GeneralPreferencesTest {

	/** Job: change the general preference (instance name): the studio window's title takes it at once. */
	@Test
	public void instanceNameFromTheGeneralPageTitlesTheWindow() throws InterruptedException {
		// Skips the test rather than failing it when no X display is set, because the workbench
		// needs one.
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		Display display = PlatformUI.createDisplay();
		// A one-element array lets the anonymous advisor, running on the UI thread, hand the title
		// back to the test after the workbench has returned.
		String[] title = new String[1];
		PlatformUI.createAndRunWorkbench(display, new TasktopSyncWorkbenchAdvisor(new OpenFileHandler()) {
			@Override
			public void postStartup() {
				IWorkbenchWindow window = getWorkbenchConfigurer().getWorkbench().getActiveWorkbenchWindow();
				Shell shell = new Shell(window.getShell());
				try {
					PreferencePage page = (PreferencePage) Platform.getBundle("com.selvovo.sync.server.ui")
							.loadClass("com.selvovo.internal.sync.studio.ui.preferences.SyncGeneralPreferences")
							.getConstructor().newInstance();
					page.createControl(shell);
					// Fills the first Text found depth-first among the page's controls; text
					// returns null if the page has none, and setText would then throw.
					text(page.getControl()).setText("Prod");
					page.performOk();
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				} finally {
					shell.dispose();
				}
				title[0] = window.getShell().getText();
				// Closing through asyncExec lets postStartup return before shutdown starts;
				// createAndRunWorkbench returns only once the workbench has closed.
				display.asyncExec(() -> getWorkbenchConfigurer().getWorkbench().close());
			}
		});
		StudioWindowTest.dispose(display);
		// Compares only the prefix: the title must start with the instance name and the separator,
		// and what follows is not checked.
		assertEquals("Prod - ", title[0].substring(0, "Prod - ".length()));
	}

	/** Job: open the preferences from the dashboard's drop-down on the cool bar: the dialog opens on the Sync page. */
	@Test
	public void dashboardMenuOpensTheSyncPreferences() throws InterruptedException {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		// Sets the forced product to the sync one before the workbench is created.
		TasktopCommonsUtil.setForcedProduct(TasktopCommonsUtil.Product.RCP_SYNC);
		Display display = PlatformUI.createDisplay();
		String[] shown = new String[1];
		PlatformUI.createAndRunWorkbench(display, new TasktopSyncWorkbenchAdvisor(new OpenFileHandler()) {
			@Override
			public void postStartup() {
				IWorkbenchWindow window = getWorkbenchConfigurer().getWorkbench().getActiveWorkbenchWindow();
				OpenDashboardPulldownAction dropDown = new OpenDashboardPulldownAction();
				dropDown.init(window);
				Menu menu = dropDown.getMenu(window.getShell());
				// the dialog, once open, tells its page and closes
				display.timerExec(500, () -> {
					for (Shell shell : display.getShells()) {
						if (shell.getData() instanceof PreferenceDialog) {
							PreferenceDialog dialog = (PreferenceDialog) shell.getData();
							shown[0] = ((IPreferencePage) dialog.getSelectedPage()).getTitle();
							dialog.close();
						}
					}
				});
				// Sends a Selection event to every item whose text is exactly Preferences, as a
				// click would; the timer set above reads and closes the dialog that opens.
				for (MenuItem item : menu.getItems()) {
					if ("Preferences".equals(item.getText())) {
						item.notifyListeners(SWT.Selection, null);
					}
				}
				display.asyncExec(() -> getWorkbenchConfigurer().getWorkbench().close());
			}
		});
		StudioWindowTest.dispose(display);
		// shown[0] stays null, and the assertion fails, if no PreferenceDialog shell existed when
		// the timer ran.
		assertEquals("Sync", shown[0]);
	}

	/**
	 * Depth-first search: returns the control itself if it is a Text, otherwise the first Text
	 * among its descendants in child order, or null.
	 */
	private static Text text(Control control) {
		if (control instanceof Text) {
			return (Text) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Text text = text(child);
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}
}
