/*
 * Opens the shared dashboard editor through OpenDashboardAction in the workbench editor area and
 * checks the editor that becomes active. It must be a SharedDashboardEditor with exactly one page,
 * the extensions page, which must also be the active page. The page's form body must contain the
 * "install not supported" message. A recursive walk joins the text of every Label under the form
 * body.
 */
package com.selvovo.commons.dashboard.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.IFormPage;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.commons.dashboard.ui.actions.OpenDashboardAction;
import com.selvovo.commons.dashboard.ui.editor.SharedDashboardEditor;
import com.selvovo.commons.dashboard.ui.pages.extensions.TasktopExtensionsEditorPage;
import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.commons.dashboard.ui.Messages;
import com.selvovo.testsupport.Workbenches;

@RunWith(PlatformRunner.class)
public class OpenDashboardTest {

	/**
	 * Job: open the shared dashboard editor from the workbench with the pages contributed through dashboardEditors
	 * (here the extensions page, which shows that installing is not supported without a discovery command).
	 */
	@Test
	public void opensDashboardWithContributedPages() {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		Workbenches.runInEditorArea(() -> {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			// Only the third argument is given, the extensions page's id. The page that is checked
			// as active below must carry that same id.
			OpenDashboardAction action = new OpenDashboardAction(null, null, TasktopExtensionsEditorPage.ID_EDITOR, null);
			action.init(window);
			// run is given a null event.
			action.run(null);

			IEditorPart editor = window.getActivePage().getActiveEditor();
			// If the assertion fails, its message is the editor's string form, or "null" when no
			// editor is active.
			assertTrue(String.valueOf(editor), editor instanceof SharedDashboardEditor);
			SharedDashboardEditor dashboard = (SharedDashboardEditor) editor;
			assertEquals(1, dashboard.getPages().size());
			IFormPage page = dashboard.getActivePageInstance();
			assertEquals(TasktopExtensionsEditorPage.ID_EDITOR, page.getId());
			// The check uses contains on the joined text, so the message may sit in any label at
			// any depth of the form body.
			assertTrue(labels(page.getManagedForm().getForm().getBody())
					.contains(Messages.TasktopExtensionsEditorPage_Install_not_supported));
		});
	}

	/**
	 * The method appends each Label's text with a newline, depth-first, and recurses into every
	 * Composite that is not a Label. Other controls add nothing.
	 */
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
}
