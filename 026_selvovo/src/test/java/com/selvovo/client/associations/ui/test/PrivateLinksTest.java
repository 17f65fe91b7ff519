package com.selvovo.client.associations.ui.test;

import static org.junit.Assume.assumeTrue;

import com.selvovo.harness.PlatformRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PlatformRunner.class)
public class PrivateLinksTest {

	/** Also the discard of unsaved private links when the editor closes. */
	@Test
	public void addPrivateLinkToLocalTask() {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		Workbenches.runInWorkbench(AssociationsChecks::addPrivateLinkToLocalTask);
	}
}
