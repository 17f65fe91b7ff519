/*
 * Shows a message, optionally with long text and a type code, or clears it.
 */
package com.selvovo.tasks.workflow.core.dom;

public interface ITaskUi {

	public void setMessage(String message, int type);

	public void setMessage(String message, String longMessage, int type);

	public void clearMessage();
}
