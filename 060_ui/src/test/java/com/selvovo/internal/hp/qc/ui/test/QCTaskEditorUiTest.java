package com.selvovo.internal.hp.qc.ui.test;

import static org.junit.Assume.assumeTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.testsupport.Workbenches;

/**
 * The task editor in a started workbench, against the ALM stand-in (run under xvfb-run -a).
 */
@RunWith(PlatformRunner.class)
public class QCTaskEditorUiTest {

	/** Job: the task editor: a defect opens on the connector's page, with its rich HTML description and comments. */
	@Test
	public void taskEditor() {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		Workbenches.runInEditorArea(() -> {
			try {
				QCJobChecks.taskEditor();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}
}
