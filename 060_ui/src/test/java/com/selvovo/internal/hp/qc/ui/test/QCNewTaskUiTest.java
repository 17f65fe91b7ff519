package com.selvovo.internal.hp.qc.ui.test;

import static org.junit.Assume.assumeTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.testsupport.Workbenches;

/**
 * The new task wizard in a started workbench, against the ALM stand-in (run under xvfb-run -a).
 */
@RunWith(PlatformRunner.class)
public class QCNewTaskUiTest {

	/** Job: new task: a requirement of a type chosen in the wizard gets its kind and type in the new task's data. */
	@Test
	public void newTask() {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		Workbenches.runInEditorArea(() -> {
			try {
				QCJobChecks.newTask();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}
}
