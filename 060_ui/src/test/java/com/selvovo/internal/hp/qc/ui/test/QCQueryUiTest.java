package com.selvovo.internal.hp.qc.ui.test;

import static org.junit.Assume.assumeTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.testsupport.Workbenches;

/**
 * The QC connector's query screens in a started workbench (against the ALM stand-in) (run under xvfb-run -a).
 */
@RunWith(PlatformRunner.class)
public class QCQueryUiTest {

	/** Job: a custom query: the status chosen from the project's list becomes the query's filter. */
	@Test
	public void customQuery() {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		Workbenches.runInEditorArea(() -> QCUiChecks.customQueryFiltersByStatus());
	}
}
