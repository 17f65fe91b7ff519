package com.selvovo.internal.client.auth.ui.test;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;

@RunWith(PlatformRunner.class)
public class PastedLicenceTest {

	/** Job: a pasted licence is shown as not valid and is not applied (no licence is valid here). */
	@Test
	public void refusesPastedLicence() throws Exception {
		AuthUi.run(() -> AuthUiChecks.refusesPastedLicence());
	}
}
