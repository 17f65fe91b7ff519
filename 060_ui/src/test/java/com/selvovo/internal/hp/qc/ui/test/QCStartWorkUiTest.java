package com.selvovo.internal.hp.qc.ui.test;

import static org.junit.Assume.assumeTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.testsupport.Workbenches;

/**
 * The start work command in a started workbench, against the ALM stand-in (run under xvfb-run -a).
 */
@RunWith(PlatformRunner.class)
public class QCStartWorkUiTest {

	/** Job: start work: once confirmed, the task is assigned to the repository user, submitted and activated. */
	@Test
	public void startWork() {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		Workbenches.runInEditorArea(() -> {
			try {
				QCJobChecks.startWork();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}
}
