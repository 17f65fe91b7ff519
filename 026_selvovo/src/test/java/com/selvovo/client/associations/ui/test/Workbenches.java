package com.selvovo.client.associations.ui.test;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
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

/**
 * Runs a check inside a started workbench (one per test JVM), then closes it. The associations plug-in is not started
 * before: the check's first use of its classes starts it with the workbench running, as in the program.
 */
final class Workbenches {

	/** An empty perspective: the editor area, where the task editor opens. */
	public static class Perspective implements IPerspectiveFactory {
		@Override
		public void createInitialLayout(IPageLayout layout) {
		}
	}

	/** A check run in the workbench. */
	interface Check {
		void run() throws Exception;
	}

	static void runInWorkbench(final Check check) {
		// task data of this JVM's own
		try {
			System.setProperty("mylyn.tasks.data", Files.createTempDirectory("mylyn").toString());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		// the perspective and task editor page contributed for the test, as the application's and a
		// connector's plug-ins do
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		String test = Workbenches.class.getPackage().getName();
		registry.addContribution(new ByteArrayInputStream(("<plugin><extension point=\"org.eclipse.ui.perspectives\">"
				+ "<perspective id=\"associations.test\" name=\"Test\" class=\"" + Perspective.class.getName()
				+ "\"/></extension><extension point=\"org.eclipse.mylyn.tasks.ui.editors\"><pageFactory id=\"associations.test\" class=\""
				+ test + ".Fixture$PageFactory\"/></extension></plugin>").getBytes(StandardCharsets.UTF_8)),
				ContributorFactoryOSGi.createContributor(FrameworkUtil.getBundle(Perspective.class)), false, null, null,
				((ExtensionRegistry) registry).getTemporaryUserToken());

		final Display display = PlatformUI.createDisplay();
		final Throwable[] failure = new Throwable[1];
		int code = PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
			@Override
			public String getInitialWindowPerspectiveId() {
				return "associations.test";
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
