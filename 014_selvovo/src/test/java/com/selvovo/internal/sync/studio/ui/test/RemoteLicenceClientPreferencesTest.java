package com.selvovo.internal.sync.studio.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.client.auth.core.ClientAuthPlugin;
import com.selvovo.internal.client.auth.core.LicenseUtil;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.service.license.LicenseStatus;
import com.selvovo.internal.sync.core.service.license.SyncNodeConfigurationStore;
import com.selvovo.internal.sync.studio.ui.preferences.Messages;
import com.selvovo.internal.sync.studio.ui.preferences.SyncRemoteLicenseClientPreferences;
import com.selvovo.stubs.licence.LicenceServerStandIn;
import com.selvovo.testsupport.Workbenches;
import com.selvovo.testsupport.Controls;

@RunWith(PlatformRunner.class)
public class RemoteLicenceClientPreferencesTest {

	/**
	 * Job: change the remote licence client preferences. The licence server (the always-refusing stand-in) gives no
	 * licence, so no licence is valid: the page shows that there is no remote licence client and stores nothing.
	 */
	@Test
	public void withoutValidLicenceThePageOffersNoRemoteClient() throws Exception {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		LicenceServerStandIn server = new LicenceServerStandIn();
		System.setProperty("com.selvovo.client.auth.host", server.getUrl());
		try {
			Workbenches.runInWorkbench(() -> {
				LicenseUtil.setAuthTestModeEnabled(true);
				ClientAuthPlugin.getDefault().getCredentialsManager().setTasktopCredentials("user@example.com", "secret");
				try {
					ClientAuthPlugin.getDefault().getSubscriptionManager().updateLicenseFromServer(new NullProgressMonitor());
					fail("the licence server refuses");
				} catch (CoreException e) {
					assertTrue(e.getMessage(), e.getMessage().contains("No subscription"));
				}
				assertEquals("/services/dev/license-check", server.getRequests().get(server.getRequests().size() - 1).path);
				LicenseStatus status = SyncModuleContainer.getSyncLicenseService().getLicenseStatus();
				assertFalse(status.getMessage(), status.getStatus().canSync());

				Shell shell = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
				try {
					PreferencePage page = StudioWorkbench.preferencePage(shell,
							"com.selvovo.sync.server.ui.preferences/" + SyncRemoteLicenseClientPreferences.ID);
					assertTrue(Controls.find(page.getControl(), Text.class).isEmpty());
					assertEquals(Messages.SyncRemoteLicenseClientPreferences_NoRemoteLicenseClient,
							Controls.find(page.getControl(), Label.class).get(0).getText());
					assertTrue(page.performOk());
					assertFalse(SyncModuleContainer.getSynchronizerInjector().getInstance(SyncNodeConfigurationStore.class)
							.getConfiguration("com.selvovo.sync.core.license.flexlm").containsProperty("flexlm.hostname"));
				} catch (Exception e) {
					throw new AssertionError(e);
				} finally {
					shell.dispose();
				}
			});
		} finally {
			server.stop();
		}
	}
}
