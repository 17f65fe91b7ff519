package com.selvovo.internal.hp.qc.ui.test;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

/** Runs a check inside a started workbench (one per test JVM, so one per test class), then closes it. */
final class Workbenches {

	static void runInWorkbench(final Runnable check) {
		final Display display = PlatformUI.createDisplay();
		final Throwable[] failure = new Throwable[1];
		int code = PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
			@Override
			public String getInitialWindowPerspectiveId() {
				return null;
			}

			@Override
			public void postStartup() {
				try {
					check.run();
				} catch (Throwable t) {
					failure[0] = t;
				}
				display.asyncExec(() -> getWorkbenchConfigurer().getWorkbench().close());
			}
		});
		display.dispose();
		assertEquals(PlatformUI.RETURN_OK, code);
		if (failure[0] instanceof Error) {
			throw (Error) failure[0];
		} else if (failure[0] != null) {
			throw new RuntimeException(failure[0]);
		}
	}
}
