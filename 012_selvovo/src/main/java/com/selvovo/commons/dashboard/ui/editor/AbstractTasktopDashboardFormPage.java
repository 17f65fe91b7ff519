/*
 * A dashboard form page that remembers its last header message, message type and hyperlink
 * listener. It can show them again once a form exists. Subclasses supply the form through
 * getForm().
 */
package com.selvovo.commons.dashboard.ui.editor;

import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public abstract class AbstractTasktopDashboardFormPage extends FormPage {

	protected IHyperlinkListener lastHyperlinkListener;

	protected String lastMessage = null;

	/**
	 * -1 means setMessage has not been called yet.
	 */
	protected int lastType = -1;

	public AbstractTasktopDashboardFormPage(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}

	/**
	 * The message, type and listener are recorded even when the form is null or disposed, so
	 * reapplyLastMessage can show them later.
	 */
	public void setMessage(String message, int type, IHyperlinkListener listener) {
		ScrolledForm form = getForm();

		if (form != null && !form.isDisposed()) {
			// Removing the previous listener first keeps at most one message listener attached.
			if (lastHyperlinkListener != null) {
				form.getForm().removeMessageHyperlinkListener(lastHyperlinkListener);
			}

			form.setMessage(message, type);

			if (listener != null) {
				form.getForm().addMessageHyperlinkListener(listener);
			}
		}

		lastHyperlinkListener = listener;
		lastMessage = message;
		lastType = type;
	}

	/**
	 * Returns the cached type, not a value read from the form.
	 */
	public int getMessageSeverity() {
		return lastType;
	}

	public String getMessage() {
		ScrolledForm form = getForm();

		if (form != null && !form.isDisposed()) {
			return form.getMessage();
		} else {
			return lastMessage;
		}
	}

	protected void reapplyLastMessage() {
		if (lastMessage != null) {
			setMessage(lastMessage, lastType, lastHyperlinkListener);
		}
	}

	protected abstract ScrolledForm getForm();

	/**
	 * @return boolean indicating whether or not shared editor toolbar should be applied to the page
	 */
	protected boolean shouldShowTasktopToolbar() {
		return true;
	}

}
