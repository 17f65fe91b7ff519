/*
 * Drives the sync server's web preference page inside a running workbench and checks that pressing
 * OK writes the widget values into the web container's stored preferences. The page opens in a
 * child shell of the active workbench window, and its controls are found by type and position and
 * then filled. The preferences are then loaded back through the module container's web container
 * manager and compared field by field.
 */
package com.selvovo.internal.sync.studio.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.util.List;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.web.ui.SyncServerWebPreferences;
import com.selvovo.server.core.web.container.WebPreferences;
import com.selvovo.testsupport.Workbenches;
import com.selvovo.testsupport.Controls;

@RunWith(PlatformRunner.class)
public class WebPreferencesTest {

	/** Job: change the web preferences: the web container's preferences take them. */
	@Test
	public void webPageStoresTheContainerSettings() {
		// SWT widgets need a display, so without DISPLAY set the test is skipped rather than
		// failed.
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		Workbenches.runInWorkbench(() -> {
			// A separate child shell lets the page be disposed in the finally block without
			// closing the workbench window.
			Shell shell = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			try {
				PreferencePage page = StudioWorkbench.preferencePage(shell,
						"com.selvovo.sync.server.ui.preferences/" + SyncServerWebPreferences.ID);
				// Text fields are addressed by index, so the page's field order decides which
				// value lands in bind IP, hostname, port and username, and reordering the page
				// breaks these lines.
				List<Text> texts = Controls.find(page.getControl(), Text.class);
				texts.get(0).setText("127.0.0.1");
				texts.get(1).setText("sync.example.test");
				texts.get(2).setText("8443");
				texts.get(3).setText("webadmin");
				// The protocol assertion below expects https, so index 2 of the combo must be that
				// entry.
				Controls.find(page.getControl(), CCombo.class).get(0).select(2);
				// The second button is checked, and the assertions expect restrict referer true
				// and debug false, so that button must be the referer one.
				Controls.find(page.getControl(), Button.class).get(1).setSelection(true);
				// performOk must return true, meaning the page accepted the values.
				assertTrue(page.performOk());

				WebPreferences saved = SyncModuleContainer.getWebContainerManager().getWebPreferencesManager().load();
				assertEquals("127.0.0.1", saved.getBindIp());
				assertEquals("sync.example.test", saved.getHostname());
				// The port is stored and compared as a string, not a number.
				assertEquals("8443", saved.getPort());
				assertEquals("https", saved.getProtocol());
				assertEquals("false", saved.getDebug());
				assertEquals("true", saved.getRestrictReferer());
				assertEquals("webadmin", saved.getUsername());
			} finally {
				shell.dispose();
			}
		});
	}
}
