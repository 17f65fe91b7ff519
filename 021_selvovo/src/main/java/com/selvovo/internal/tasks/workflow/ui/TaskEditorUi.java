package com.selvovo.internal.tasks.workflow.ui;

import com.selvovo.tasks.workflow.core.dom.ITaskUi;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;

/**
 * {@link ITaskUi} implementation for communicating with the Task Editor.
 * 
 */
public class TaskEditorUi implements ITaskUi {
	private final TaskEditor taskEditor;
	private String lastWorkflowMessage;
	private String lastDetailMessage;
	private int lastSeverity;

	public TaskEditorUi(TaskEditor taskEditor) {
		this.taskEditor = taskEditor;
	}

	@Override
	public void setMessage(final String shortMessage, int severity) {
		setMessage(shortMessage, null, severity);
	}

	public void setMessage(final String shortMessage, final String detailMessage, int severity) {
		// A non-empty editor message that differs from the last workflow message came from another
		// source, such as validation, and the workflow must not overwrite it.
		if (!canWorkflowSetMessage()) {
			return;
		}
		setMessageInternal(shortMessage, detailMessage, severity);
		// Record the message only after it is shown, so canWorkflowSetMessage later recognises the
		// editor's message as the workflow's own.
		lastWorkflowMessage = shortMessage;
		lastDetailMessage = detailMessage;
		lastSeverity = severity;
	}

	private void setMessageInternal(final String shortMessage, final String detailMessage, final int severity) {
		int type = getMessageType(severity);
		if (detailMessage != null && detailMessage.length() > 0) {
			taskEditor.setMessage(shortMessage, type, new HyperlinkAdapter() {
				@Override
				public void linkActivated(HyperlinkEvent e) {
					// The detail text is shown only when the message link is clicked, in a dialog
					// on the active shell of the current display.
					new MessageDialog(Display.getCurrent().getActiveShell(), shortMessage, null, detailMessage,
							getDialogType(severity), new String[] { IDialogConstants.OK_LABEL }, 0).open();
				}
			});
		} else {
			taskEditor.setMessage(shortMessage, type);
		}
	}

	/**
	 * restore the last workflow message (if one exists)
	 */
	public void restoreLastMessage() {
		if (lastWorkflowMessage != null && lastWorkflowMessage.length() > 0) {
			// This skips canWorkflowSetMessage, so it overwrites whatever message the editor is
			// showing.
			setMessageInternal(lastWorkflowMessage, lastDetailMessage, lastSeverity);
		}
	}

	public void clearMessage() {
		if (!canWorkflowSetMessage()) {
			return;
		}
		taskEditor.setMessage(null, 0);
		// Detail and severity are kept, but restoreLastMessage ignores them while the message is
		// null.
		lastWorkflowMessage = null;
	}

	/**
	 * Returns true if the "workflow message" should be allowed to write out a new value. In certain circumstances
	 * other sources (validation errors) want to set messages and we need to give them priority.
	 */
	private boolean canWorkflowSetMessage() {
		String existingMessage = taskEditor.getMessage();
		// A null or empty editor message always lets the workflow write.
		if (existingMessage != null && existingMessage.length() != 0) {
			if (!existingMessage.equals(lastWorkflowMessage)) {
				return false;
			}
		}
		return true;
	}

	// maps the workflow severity (1 = warning, 2 = error) to the editor message type
	private int getMessageType(int severity) {
		switch (severity) {
		case 1:
			return 2;
		case 2:
			return 3;
		default:
			return 1;
		}
	}

	private int getDialogType(int severity) {
		switch (severity) {
		case 1:
			return MessageDialog.WARNING;
		case 2:
			return MessageDialog.ERROR;
		default:
			return MessageDialog.INFORMATION;
		}
	}
}
