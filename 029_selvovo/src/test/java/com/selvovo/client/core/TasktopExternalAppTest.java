package com.selvovo.client.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TasktopExternalAppTest {

	/** Job: run an external command and capture its output. */
	@Test
	public void runsCommandAndCapturesOutput() throws Exception {
		TasktopExternalApp app = new TasktopExternalApp(new String[] { "sh", "-c", "echo captured; exit 3" });
		assertEquals(3, app.runShellCommand(true));
		long end = System.currentTimeMillis() + 5000;
		while (!app.getOutput().contains("captured") && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(app.getOutput(), app.getOutput().contains("captured"));
	}

	/** A started non-blocking command keeps the app busy: a second run is refused with -1. */
	@Test
	public void refusesSecondRunWhileRunning() throws Exception {
		TasktopExternalApp app = new TasktopExternalApp(new String[] { "sleep", "5" });
		assertEquals(0, app.runShellCommand(false));
		try {
			assertEquals(-1, app.runShellCommand(true));
		} finally {
			app.kill();
		}
	}
}
