package com.selvovo.internal.client.auth.ui.test;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;

@RunWith(PlatformRunner.class)
public class AccountWizardTest {

	/**
	 * Jobs: sign up for an account and sign in to it from the account wizard; the always-refusing account server turns
	 * both down and the page shows it (a sign-in keeps the earlier credentials).
	 */
	@Test
	public void refusesAccountSignUpAndSignIn() throws Exception {
		AuthUi.runWithServer(server -> {
			AuthUiChecks.refusesAccountSignUp(server);
			AuthUiChecks.refusesAccountSignIn(server);
		});
	}
}
