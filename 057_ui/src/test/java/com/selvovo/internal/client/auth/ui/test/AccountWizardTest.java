package com.selvovo.internal.client.auth.ui.test;

import static org.junit.Assume.assumeTrue;

import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.client.core.TasktopCorePlugin;
import com.selvovo.stubs.licence.LicenceServerStandIn;
import com.selvovo.testsupport.Workbenches;

@RunWith(PlatformRunner.class)
public class AccountWizardTest {

	private static LicenceServerStandIn server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new LicenceServerStandIn();
		System.setProperty("com.selvovo.client.auth.host", server.getUrl());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Job: sign in to the account from the account wizard; the always-refusing account server turns the credentials down, the page shows it and keeps the earlier ones. */
	@Test
	public void refusesAccountSignIn() throws Exception {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		String dir = Files.createTempDirectory("authui").toString();
		// the workbench set-up (035) points the core's data directory at Mylyn's: both at this test's folder
		System.setProperty("mylyn.tasks.data", dir);
		TasktopCorePlugin.setDataDirectory(dir);
		Workbenches.runInWorkbench(() -> AuthUiChecks.refusesAccountSignIn(server));
	}
}
