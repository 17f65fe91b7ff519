package com.selvovo.tasks.workflow.core;

/**
 * A repository's workflow script: its type picks the listener factory ("Java", "JavaScript"), its
 * content is what that factory runs (script source, or an {@link IWorkflowListenerFactory} for
 * "Java").
 */
public class Script {

	private final String type;

	private final Object content;

	public Script(String type, Object content) {
		this.type = type;
		this.content = content;
	}

	public String getType() {
		return type;
	}

	/**
	 * Subclasses may compute the content on each call.
	 */
	public Object getScriptContent() {
		return content;
	}
}
