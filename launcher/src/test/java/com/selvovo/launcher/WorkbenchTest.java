package com.selvovo.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;

@RunWith(PlatformRunner.class)
public class WorkbenchTest {

	/** Job: a workbench window opens under Xvfb through the harness. */
	@Test
	public void opensAWorkbenchWindow() {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		Display display = PlatformUI.createDisplay();
		boolean[] opened = new boolean[1];
		int code = PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
			@Override
			public String getInitialWindowPerspectiveId() {
				return null;
			}

			@Override
			public void postStartup() {
				IWorkbenchWindow window = getWorkbenchConfigurer().getWorkbench().getActiveWorkbenchWindow();
				opened[0] = window != null && window.getShell().isVisible();
				display.asyncExec(() -> getWorkbenchConfigurer().getWorkbench().close());
			}
		});
		display.dispose();
		assertEquals(PlatformUI.RETURN_OK, code);
		assertTrue(opened[0]);
	}
}
