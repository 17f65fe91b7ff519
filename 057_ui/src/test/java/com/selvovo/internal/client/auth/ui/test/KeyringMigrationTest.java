package com.selvovo.internal.client.auth.ui.test;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;

@RunWith(PlatformRunner.class)
public class KeyringMigrationTest {

	/** Job: move the account's saved credentials from the keyring to secure storage. */
	@Test
	public void migratesKeyringCredentials() throws Exception {
		AuthUi.run(() -> AuthUiChecks.migratesKeyringCredentials());
	}
}
