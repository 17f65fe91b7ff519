package com.selvovo.internal.client.auth.ui.test;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;

@RunWith(PlatformRunner.class)
public class LicenceServerUrlDialogTest {

	/** Job: enter and validate the licence-server URL; the licence server refuses (no licence is valid) and Finish keeps the URL. */
	@Test
	public void refusesLicenceServerUrl() throws Exception {
		AuthUi.runWithServer(server -> AuthUiChecks.refusesLicenceServerUrl(server));
	}
}
