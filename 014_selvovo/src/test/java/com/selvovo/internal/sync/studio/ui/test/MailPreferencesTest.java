/*
 * Fills the mail preference page inside a running workbench and reads the result back through the
 * loader the program itself uses. The page is built on a child shell of the workbench window, and
 * its widgets are found by type and position. performOk writes the values to the plugin's
 * preference store. The test then compares each loaded value, and also the user name held in
 * secure storage.
 */
package com.selvovo.internal.sync.studio.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.util.List;

import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.sync.core.mail.EmailServiceConfiguration;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerUiPlugin;
import com.selvovo.internal.sync.studio.ui.preferences.SyncServerMailPreferences;
import com.selvovo.testsupport.Workbenches;
import com.selvovo.testsupport.Controls;

@RunWith(PlatformRunner.class)
public class MailPreferencesTest {

	/** Job: change the mail preferences: the page stores them, the user name also in secure storage. */
	@Test
	public void mailPageStoresTheOutgoingServer() {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		Workbenches.runInWorkbench(() -> {
			Shell shell = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			try {
				PreferencePage page = StudioWorkbench.preferencePage(shell,
						"com.selvovo.sync.server.ui.preferences/" + SyncServerMailPreferences.ID);
				// Text fields map by position to server, address, user name and password, as the
				// asserts on the loaded values confirm for the first three. A reordered page
				// breaks these indices.
				List<Text> texts = Controls.find(page.getControl(), Text.class);
				texts.get(0).setText("smtp.example.test");
				texts.get(1).setText("sync@example.test");
				texts.get(2).setText("mailer");
				texts.get(3).setText("secret");
				// The first button selected, combo item 1 and port 465 together must load back as
				// secure, smtps and 465.
				Controls.find(page.getControl(), Button.class).get(0).setSelection(true);
				Controls.find(page.getControl(), CCombo.class).get(0).select(1);
				Controls.find(page.getControl(), Spinner.class).get(0).setSelection(465);
				// performOk returns false when the page refuses to store, so this assert catches a
				// rejected input.
				assertTrue(page.performOk());

				IPreferenceStore store = TasktopSyncServerUiPlugin.getDefault().getPreferenceStore();
				EmailServiceConfiguration saved = SyncServerMailPreferences.loadFromPreferences(store);
				assertEquals("smtp.example.test", saved.getServerUrl());
				assertEquals("sync@example.test", saved.getEmailAddress());
				assertEquals("mailer", saved.getUsername());
				assertEquals(465, saved.getPort());
				assertTrue(saved.isSecure());
				assertEquals("smtps", saved.getProtocol());
				// The user name is read from a credentials node under the plugin's own secure
				// storage node.
				assertEquals("mailer", SecurePreferencesFactory.getDefault().node("com.selvovo.sync.server.ui")
						.node("com.selvovo.sync.server.ui.mail.credentials").get("mail.username", null));
			} catch (Exception e) {
				throw new AssertionError(e);
			} finally {
				// Runs even on failure: removing the plugin's secure node and disposing the shell
				// leave no stored credentials or stray shell for later tests.
				SecurePreferencesFactory.getDefault().node("com.selvovo.sync.server.ui").removeNode();
				shell.dispose();
			}
		});
	}
}
