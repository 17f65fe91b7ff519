package com.selvovo.commons.dashboard.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.internal.registry.ExtensionRegistry;
import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.forms.editor.IFormPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.FrameworkUtil;

import com.selvovo.commons.dashboard.ui.actions.OpenDashboardAction;
import com.selvovo.commons.dashboard.ui.editor.SharedDashboardEditor;
import com.selvovo.commons.dashboard.ui.pages.extensions.TasktopExtensionsEditorPage;
import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.commons.dashboard.ui.Messages;

@RunWith(PlatformRunner.class)
public class OpenDashboardTest {

	/** An empty perspective: the editor area, where the dashboard opens. */
	public static class Perspective implements IPerspectiveFactory {
		@Override
		public void createInitialLayout(IPageLayout layout) {
		}
	}

	/**
	 * Job: open the shared dashboard editor from the workbench with the pages contributed through dashboardEditors
	 * (here the extensions page, which shows that installing is not supported without a discovery command).
	 */
	@Test
	public void opensDashboardWithContributedPages() {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		runInWorkbench(() -> {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			OpenDashboardAction action = new OpenDashboardAction(null, null, TasktopExtensionsEditorPage.ID_EDITOR, null);
			action.init(window);
			action.run(null);

			IEditorPart editor = window.getActivePage().getActiveEditor();
			assertTrue(String.valueOf(editor), editor instanceof SharedDashboardEditor);
			SharedDashboardEditor dashboard = (SharedDashboardEditor) editor;
			assertEquals(1, dashboard.getPages().size());
			IFormPage page = dashboard.getActivePageInstance();
			assertEquals(TasktopExtensionsEditorPage.ID_EDITOR, page.getId());
			assertTrue(labels(page.getManagedForm().getForm().getBody())
					.contains(Messages.TasktopExtensionsEditorPage_Install_not_supported));
		});
	}

	private static String labels(Composite c) {
		StringBuilder sb = new StringBuilder();
		for (Control child : c.getChildren()) {
			if (child instanceof Label) {
				sb.append(((Label) child).getText()).append('\n');
			} else if (child instanceof Composite) {
				sb.append(labels((Composite) child));
			}
		}
		return sb.toString();
	}

	/** Runs the check in a started workbench, then closes it. */
	private static void runInWorkbench(final Runnable check) {
		// the perspective contributed for this test, as an application's plug-in does
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		registry.addContribution(new ByteArrayInputStream(("<plugin><extension point=\"org.eclipse.ui.perspectives\">"
				+ "<perspective id=\"dashboard.test\" name=\"Test\" class=\"" + Perspective.class.getName()
				+ "\"/></extension></plugin>").getBytes(StandardCharsets.UTF_8)),
				ContributorFactoryOSGi.createContributor(FrameworkUtil.getBundle(Perspective.class)), false, null, null,
				((ExtensionRegistry) registry).getTemporaryUserToken());
		final Display display = PlatformUI.createDisplay();
		final Throwable[] failure = new Throwable[1];
		int code = PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
			@Override
			public String getInitialWindowPerspectiveId() {
				return "dashboard.test";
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
