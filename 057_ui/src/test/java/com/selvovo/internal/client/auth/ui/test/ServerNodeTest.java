package com.selvovo.internal.client.auth.ui.test;

import static org.junit.Assume.assumeTrue;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.client.core.TasktopCorePlugin;
import com.selvovo.testsupport.Workbenches;

@RunWith(PlatformRunner.class)
public class ServerNodeTest {

	/** Job: the account server node shows under the repositories view's "other" category. */
	@Test
	public void showsAccountServerNode() throws Exception {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		String dir = Files.createTempDirectory("authui").toString();
		// the workbench set-up (035) points the core's data directory at Mylyn's: both at this test's folder
		System.setProperty("mylyn.tasks.data", dir);
		TasktopCorePlugin.setDataDirectory(dir);
		Workbenches.runInWorkbench(() -> AuthUiChecks.showsAccountServerNode());
	}
}
