package com.selvovo.sync.ui.application.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import org.eclipse.core.resources.ISaveContext;
import org.eclipse.core.resources.ISaveParticipant;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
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

	/**
	 * Job: the studio window opens in the sync perspective with its mappings and artifacts views; when it closes, the
	 * workspace is saved in full (else the next start reports unsaved changes and refreshes it).
	 */
	@Test
	public void opensTheStudioWindowInTheSyncPerspective() throws CoreException {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		Display display = PlatformUI.createDisplay();
		Object[] seen = new Object[4];
		ResourcesPlugin.getWorkspace().addSaveParticipant("com.selvovo.sync.ui.application", new ISaveParticipant() {
			public void saving(ISaveContext context) {
				seen[3] = context.getKind();
			}

			public void prepareToSave(ISaveContext context) {
			}

			public void doneSaving(ISaveContext context) {
			}

			public void rollback(ISaveContext context) {
			}
		});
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
		assertEquals(ISaveContext.FULL_SAVE, seen[3]);
	}
}
