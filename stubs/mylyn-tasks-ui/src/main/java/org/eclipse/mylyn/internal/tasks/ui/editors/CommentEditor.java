/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.editors.CommentEditor (not served): a
 * multi-line text editor for a comment on a task; each change is reported through valueChanged.
 */
package org.eclipse.mylyn.internal.tasks.ui.editors;

import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.widgets.Composite;

public class CommentEditor {

	private final ITask task;

	private final TaskRepository taskRepository;

	private RichTextEditor textEditor;

	public CommentEditor(ITask task, TaskRepository taskRepository) {
		this.task = task;
		this.taskRepository = taskRepository;
	}

	public void createControl(Composite composite) {
		textEditor = new RichTextEditor(taskRepository);
		textEditor.createControl(composite);
		textEditor.getControl().addListener(org.eclipse.swt.SWT.Modify, e -> valueChanged(getText()));
	}

	public ITask getTask() {
		return task;
	}

	public RichTextEditor getTextEditor() {
		return textEditor;
	}

	public String getText() {
		return textEditor.getText();
	}

	protected void valueChanged(String value) {
	}
}
