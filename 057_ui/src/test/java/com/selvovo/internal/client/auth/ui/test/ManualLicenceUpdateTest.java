package com.selvovo.internal.client.auth.ui.test;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;

@RunWith(PlatformRunner.class)
public class ManualLicenceUpdateTest {

	/** Job: update the licence by hand: copy the manual update address, then import a licence from the clipboard, which is shown as not valid and not applied. */
	@Test
	public void refusesManualLicenceUpdate() throws Exception {
		AuthUi.run(() -> AuthUiChecks.refusesManualLicenceUpdate());
	}
}
