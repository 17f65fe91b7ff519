/*
 * Starts a workbench, opens the task data editor twice for one local task from postStartup, then
 * closes the workbench and checks what was recorded. The array carries results out of the
 * workbench run, which blocks until the workbench closes, so the assertions run only after that.
 */
package com.selvovo.sync.ui.application.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import org.eclipse.mylyn.internal.tasks.core.LocalTask;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.sync.studio.ui.editors.taskdata.TaskDataEditor;
import com.selvovo.internal.sync.studio.ui.editors.taskdata.TaskDataEditorInput;
import com.selvovo.sync.ui.application.TasktopSyncWorkbenchAdvisor;
import com.selvovo.ui.application.OpenFileHandler;

@RunWith(PlatformRunner.class)
public class TaskDataEditorTest {

	/** Job: view a task's data in the task data editor; opening it again reuses the editor. */
	@Test
	public void opensOneTaskDataEditorPerTask() throws InterruptedException {
		// Skipped rather than failed when no X display is set, since creating an SWT display needs
		// one.
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		Display display = PlatformUI.createDisplay();
		Object[] seen = new Object[3];
		PlatformUI.createAndRunWorkbench(display, new TasktopSyncWorkbenchAdvisor(new OpenFileHandler()) {
			@Override
			public void postStartup() {
				try {
					LocalTask task = new LocalTask("7", "Fix the login page");
					IEditorPart first = getWorkbenchConfigurer().getWorkbench().getActiveWorkbenchWindow()
							.getActivePage().openEditor(new TaskDataEditorInput(task), TaskDataEditor.EDITOR_ID);
					IEditorPart second = getWorkbenchConfigurer().getWorkbench().getActiveWorkbenchWindow()
							.getActivePage().openEditor(new TaskDataEditorInput(task), TaskDataEditor.EDITOR_ID);
					seen[0] = first.getClass();
					seen[1] = first.getTitle();
					// True only when the page handed back the same editor for the second open.
					seen[2] = first == second;
				} catch (PartInitException e) {
					// The exception takes slot 0, so the first assertion fails and shows it.
					seen[0] = e;
				}
				// Closing is queued so postStartup returns first.
				display.asyncExec(() -> getWorkbenchConfigurer().getWorkbench().close());
			}
		});
		StudioWindowTest.dispose(display);
		assertEquals(TaskDataEditor.class, seen[0]);
		assertEquals(new LocalTask("7", "Fix the login page").toString(), seen[1]);
		assertEquals(true, seen[2]);
	}
}
