package com.selvovo.internal.hp.qc.ui.test;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.internal.registry.ExtensionRegistry;
import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.osgi.framework.FrameworkUtil;

/** Runs a check inside a started workbench (one per test JVM, so one per test class), then closes it. */
final class Workbenches {

	private static final String PERSPECTIVE = "com.selvovo.hp.qc.ui.test";

	/** An empty perspective: the editor area, where task editors open (as the studio's perspective has). */
	public static class Perspective implements IPerspectiveFactory {
		@Override
		public void createInitialLayout(IPageLayout layout) {
		}
	}

	static void runInWorkbench(final Runnable check) {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		registry.addContribution(new ByteArrayInputStream(("<plugin><extension point=\"org.eclipse.ui.perspectives\">"
				+ "<perspective id=\"" + PERSPECTIVE + "\" name=\"Test\" class=\"" + Perspective.class.getName()
				+ "\"/></extension></plugin>").getBytes(StandardCharsets.UTF_8)),
				ContributorFactoryOSGi.createContributor(FrameworkUtil.getBundle(Perspective.class)), false, null, null,
				((ExtensionRegistry) registry).getTemporaryUserToken());
		final Display display = PlatformUI.createDisplay();
		final Throwable[] failure = new Throwable[1];
		int code = PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
			@Override
			public String getInitialWindowPerspectiveId() {
				return PERSPECTIVE;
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
