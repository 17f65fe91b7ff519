package com.selvovo.internal.client.auth.ui.test;

import static org.junit.Assume.assumeTrue;

import java.nio.file.Files;
import java.util.function.Consumer;

import com.selvovo.internal.client.core.TasktopCorePlugin;
import com.selvovo.stubs.licence.LicenceServerStandIn;
import com.selvovo.testsupport.Workbenches;
import com.selvovo.testsupport.Workbenches.Check;

/** Runs a check of AuthUiChecks in the workbench, the core's and Mylyn's data directories at a new folder. */
final class AuthUi {

	static void run(Check check) throws Exception {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		String dir = Files.createTempDirectory("authui").toString();
		// the workbench set-up (035) points the core's data directory at Mylyn's: both at this test's folder
		System.setProperty("mylyn.tasks.data", dir);
		TasktopCorePlugin.setDataDirectory(dir);
		Workbenches.runInWorkbench(check);
	}

	/** The same, with the licence server stand-in at the address the auth plug-in reads. */
	static void runWithServer(Consumer<LicenceServerStandIn> check) throws Exception {
		LicenceServerStandIn server = new LicenceServerStandIn();
		System.setProperty("com.selvovo.client.auth.host", server.getUrl());
		try {
			run(() -> check.accept(server));
		} finally {
			server.stop();
		}
	}

	private AuthUi() {
	}
}
