package com.selvovo.internal.tasks.workflow.ui;

import static org.junit.Assert.assertEquals;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.junit.Test;

/**
 * A script's messages reach the task editor, but never overwrite a message of another source.
 */
public class TaskEditorUiTest {

	@Test
	public void scriptMessagesInTaskEditor() {
		TaskEditor editor = new TaskEditor();
		TaskEditorUi ui = new TaskEditorUi(editor);
		ui.setMessage("Fill in the severity", 1);
		assertEquals("Fill in the severity", editor.getMessage());
		ui.setMessage("Severity is required", "Set it before submitting", 2);
		assertEquals("Severity is required", editor.getMessage());

		editor.setMessage("Validation failed", IMessageProvider.ERROR);
		ui.setMessage("Another", 1);
		ui.clearMessage();
		assertEquals("Validation failed", editor.getMessage());

		// after a refresh the last script message comes back
		ui.restoreLastMessage();
		assertEquals("Severity is required", editor.getMessage());
		ui.clearMessage();
		assertEquals(null, editor.getMessage());
	}
}
