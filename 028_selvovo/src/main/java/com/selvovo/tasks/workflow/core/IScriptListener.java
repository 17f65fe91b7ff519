package com.selvovo.tasks.workflow.core;

/**
 * Represents a listener that can be notified of scripting events
 */
public interface IScriptListener {

	/**
	 * Gives no details, so a listener has to fetch the script again itself.
	 */
	void scriptChanged();
}
