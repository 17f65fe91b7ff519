package com.selvovo.internal.hp.qc.ui.test;

import static org.junit.Assume.assumeTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.testsupport.Workbenches;

/**
 * The favourites query wizard in a started workbench, against the ALM stand-in (run under xvfb-run -a).
 */
@RunWith(PlatformRunner.class)
public class QCFavoritesQueryUiTest {

	/** Job: a favourites query: the project's favourite picked in the query wizard becomes the query. */
	@Test
	public void favoritesQuery() {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		Workbenches.runInEditorArea(() -> {
			try {
				QCJobChecks.favoritesQuery();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}
}
