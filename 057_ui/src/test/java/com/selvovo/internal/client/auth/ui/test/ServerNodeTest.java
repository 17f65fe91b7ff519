package com.selvovo.internal.client.auth.ui.test;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;

@RunWith(PlatformRunner.class)
public class ServerNodeTest {

	/** Job: the account server node shows under the repositories view's "other" category. */
	@Test
	public void showsAccountServerNode() throws Exception {
		AuthUi.run(() -> AuthUiChecks.showsAccountServerNode());
	}
}
