package com.selvovo.testsupport;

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

/** Runs a check inside a started workbench (one per test JVM), then closes it. */
public final class Workbenches {

	/** The empty perspective's id. */
	public static final String EDITOR_AREA = "com.selvovo.testsupport.editorArea";

	/** A check run in the workbench. */
	public interface Check {
		void run() throws Exception;
	}

	/** An empty perspective: the editor area, where editors open. */
	public static class Perspective implements IPerspectiveFactory {
		@Override
		public void createInitialLayout(IPageLayout layout) {
		}
	}

	/** Contributes the extensions (plugin.xml's extension elements) as the plug-in holding {@code owner} does. */
	public static void contribute(Class<?> owner, String extensions) {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		registry.addContribution(
				new ByteArrayInputStream(("<plugin>" + extensions + "</plugin>").getBytes(StandardCharsets.UTF_8)),
				ContributorFactoryOSGi.createContributor(FrameworkUtil.getBundle(owner)), false, null, null,
				((ExtensionRegistry) registry).getTemporaryUserToken());
	}

	/** Runs the check in a workbench opened on the empty perspective (contributed here, as an application does). */
	public static void runInEditorArea(Check check) {
		contribute(Perspective.class, "<extension point=\"org.eclipse.ui.perspectives\"><perspective id=\"" + EDITOR_AREA
				+ "\" name=\"Test\" class=\"" + Perspective.class.getName() + "\"/></extension>");
		runInWorkbench(EDITOR_AREA, check);
	}

	public static void runInWorkbench(Check check) {
		runInWorkbench(null, check);
	}

	/** Runs the check in a workbench opened on the perspective (none if null); a failure of the check is rethrown. */
	public static void runInWorkbench(final String perspective, final Check check) {
		final Display display = PlatformUI.createDisplay();
		final Throwable[] failure = new Throwable[1];
		int code = PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
			@Override
			public String getInitialWindowPerspectiveId() {
				return perspective;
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

	private Workbenches() {
	}
}
