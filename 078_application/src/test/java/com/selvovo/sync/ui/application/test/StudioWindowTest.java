package com.selvovo.sync.ui.application.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.sync.ui.application.TasktopSyncWorkbenchAdvisor;
import com.selvovo.ui.application.OpenFileHandler;

@RunWith(PlatformRunner.class)
public class StudioWindowTest {

	/** Job: the studio window opens in the sync perspective with its mappings and artifacts views. */
	@Test
	public void opensTheStudioWindowInTheSyncPerspective() {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		Display display = PlatformUI.createDisplay();
		Object[] seen = new Object[3];
		int code = PlatformUI.createAndRunWorkbench(display, new TasktopSyncWorkbenchAdvisor(new OpenFileHandler()) {
			@Override
			public void postStartup() {
				IWorkbenchPage page = getWorkbenchConfigurer().getWorkbench().getActiveWorkbenchWindow().getActivePage();
				seen[0] = page.getPerspective().getId();
				seen[1] = page.findViewReference("com.selvovo.internal.sync.server.ui.views.configuration.SyncRepositories");
				seen[2] = page.findViewReference("com.selvovo.sync.tasklist");
				display.asyncExec(() -> getWorkbenchConfigurer().getWorkbench().close());
			}
		});
		display.dispose();
		assertEquals(PlatformUI.RETURN_OK, code);
		// a window restored from an earlier run shows the perspective as saved then ("<id>.<Sync>")
		assertTrue(((String) seen[0]).startsWith("com.selvovo.sync.server.ui.perspective"));
		assertNotNull(seen[1]);
		assertNotNull(seen[2]);
	}
}
