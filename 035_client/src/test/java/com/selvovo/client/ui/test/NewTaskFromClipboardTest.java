/*
 * Runs inside a workbench to check that the client's new-task-from-clipboard action adds exactly
 * one task to the task list, with the copied text as its notes. The test is skipped when no X
 * display is set. The action class is loaded and run reflectively from the client bundle.
 */
package com.selvovo.client.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.mylyn.internal.tasks.core.AbstractTask;
import org.eclipse.mylyn.internal.tasks.core.LocalTask;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.commons.ui.RichTextClipboardCopier;
import com.selvovo.harness.PlatformRunner;
import com.selvovo.testsupport.Workbenches;

@RunWith(PlatformRunner.class)
public class NewTaskFromClipboardTest {

	/** Job: a new task from the clipboard text. */
	@Test
	public void createsTaskFromClipboardText() {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		Workbenches.runInWorkbench(() -> {
			// The count is taken before copying, so the later check assumes nothing else adds
			// tasks in between.
			int before = TasksUiPlugin.getTaskList().getAllTasks().size();
			RichTextClipboardCopier.getDefault().copy("Fix the login page");
			// the part's classes are first loaded here, so it starts with the workbench running
			try {
				((IAction) Platform.getBundle("com.selvovo.client")
						.loadClass("com.selvovo.client.ui.actions.NewTaskFromClipboardAction")
						.getConstructor().newInstance()).run();
			} catch (ReflectiveOperationException e) {
				// Turns reflection failures into a test failure instead of a checked exception.
				throw new AssertionError(e);
			}
			assertEquals(before + 1, TasksUiPlugin.getTaskList().getAllTasks().size());
			LocalTask created = null;
			// Scans every task for a local one whose notes equal the copied text; if several
			// match, the last one found is kept.
			for (AbstractTask task : TasksUiPlugin.getTaskList().getAllTasks()) {
				if (task instanceof LocalTask && "Fix the login page".equals(((LocalTask) task).getNotes())) {
					created = (LocalTask) task;
				}
			}
			assertEquals("Fix the login page", created.getNotes());
		});
	}
}
