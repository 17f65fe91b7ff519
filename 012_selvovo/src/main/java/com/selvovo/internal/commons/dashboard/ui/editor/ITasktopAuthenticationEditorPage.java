package com.selvovo.internal.commons.dashboard.ui.editor;

import org.eclipse.ui.forms.editor.SharedHeaderFormEditor;
import org.eclipse.ui.forms.events.IHyperlinkListener;

/**
 * Implementers of this interface must provide the method which will allow the contained editor to show in-editor
 * messages.
 * 
 */

public interface ITasktopAuthenticationEditorPage {

	/**
	 * Messages set here are shown by the editor returned from getSharedEditor.
	 */
	void setMessage(String message, int type, IHyperlinkListener listener);

	void clearMessages();

	String getMessage();

	void updateExpiryMessage();

	SharedHeaderFormEditor getSharedEditor();

}
