/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.editors.TaskEditor (not served): the form editor that shows a
 * task (a TaskEditorInput) in the pages added to it, with a message line in its shared header.
 */
package org.eclipse.mylyn.tasks.ui.editors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.forms.editor.SharedHeaderFormEditor;

public class TaskEditor extends SharedHeaderFormEditor {

	public static final String ID_EDITOR = "org.eclipse.mylyn.tasks.ui.editors.task"; //$NON-NLS-1$

	public TaskEditorInput getTaskEditorInput() {
		return (TaskEditorInput) getEditorInput();
	}

	@Override
	protected void addPages() {
	}

	private String message;

	/** The message last shown in the header, or null. */
	public String getMessage() {
		return message;
	}

	public void setMessage(String message, int type) {
		this.message = message;
		if (getHeaderForm() != null && getHeaderForm().getForm() != null) {
			getHeaderForm().getForm().setMessage(message, type);
		}
	}

	/** Shows the message with a link in the header; the listener hears clicks on it. */
	public void setMessage(String message, int type, org.eclipse.ui.forms.events.IHyperlinkListener listener) {
		setMessage(message, type);
		if (listener != null && getHeaderForm() != null && getHeaderForm().getForm() != null) {
			getHeaderForm().getForm().getForm().addMessageHyperlinkListener(listener);
		}
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		for (Object page : pages) {
			if (page instanceof AbstractTaskEditorPage) {
				((AbstractTaskEditorPage) page).doSave(monitor);
			}
		}
		editorDirtyStateChanged();
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
