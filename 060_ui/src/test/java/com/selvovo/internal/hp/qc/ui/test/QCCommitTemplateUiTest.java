package com.selvovo.internal.hp.qc.ui.test;

import static org.junit.Assume.assumeTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.testsupport.Workbenches;

/**
 * The connector's commit-message variables in a started workbench (run under xvfb-run -a).
 */
@RunWith(PlatformRunner.class)
public class QCCommitTemplateUiTest {

	/** Job: commit-message variables: the task type and key fill a commit template through the keywords of plugin.xml. */
	@Test
	public void commitMessageVariables() {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		Workbenches.runInEditorArea(() -> {
			try {
				QCJobChecks.commitMessageVariables();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}
}
