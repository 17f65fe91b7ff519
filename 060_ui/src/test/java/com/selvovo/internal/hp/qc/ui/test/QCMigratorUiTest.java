package com.selvovo.internal.hp.qc.ui.test;

import static org.junit.Assume.assumeTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.testsupport.Workbenches;

/**
 * The connector's repository migrator in a started workbench (run under xvfb-run -a).
 */
@RunWith(PlatformRunner.class)
public class QCMigratorUiTest {

	/** Job: migrate old repositories: the migrator of plugin.xml sets the task category and keeps a chosen comment parsing strategy, once. */
	@Test
	public void migrateRepositories() {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		Workbenches.runInEditorArea(() -> {
			try {
				QCJobChecks.migrateRepositories();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}
}
