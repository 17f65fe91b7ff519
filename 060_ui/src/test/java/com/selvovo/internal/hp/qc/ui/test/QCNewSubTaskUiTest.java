package com.selvovo.internal.hp.qc.ui.test;

import static org.junit.Assume.assumeTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.testsupport.Workbenches;

/**
 * The new sub-task action and wizard in a started workbench, against the ALM stand-in (run under xvfb-run -a).
 */
@RunWith(PlatformRunner.class)
public class QCNewSubTaskUiTest {

	/** Job: new sub-task: from a requirement, the wizard makes a requirement under it. */
	@Test
	public void newSubTask() {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		Workbenches.runInEditorArea(() -> {
			try {
				QCJobChecks.newSubTask();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}
}
