package com.selvovo.internal.hp.qc.ui.test;

import static org.junit.Assume.assumeTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.testsupport.Workbenches;

/**
 * The QC connector's screens in a started workbench (run under xvfb-run -a).
 */
@RunWith(PlatformRunner.class)
public class QCUiTest {

	/** Job: add a repository: an Agile Manager URL typed in the server field fills the domain and project. */
	@Test
	public void repositorySettings() {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		Workbenches.runInEditorArea(() -> QCUiChecks.repositorySettingsFillDomainAndProject());
	}
}
