package com.selvovo.internal.client.auth.ui.test;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;

@RunWith(PlatformRunner.class)
public class AccountWizardTest {

	/** Job: sign in to the account from the account wizard; the always-refusing account server turns the credentials down, the page shows it and keeps the earlier ones. */
	@Test
	public void refusesAccountSignIn() throws Exception {
		AuthUi.runWithServer(server -> AuthUiChecks.refusesAccountSignIn(server));
	}
}
