package com.selvovo.tasks.workflow.core;

/**
 * Constants interface for defining workflow attribute metadata
 */
public class WorkflowTaskAttribute {

	/**
	 * Metadata keys used by WorkflowCoreUtil. Changing a value loses metadata already set under
	 * the old key.
	 */
	public static final String META_INITIAL_REQUIRED = "tasktop.task.meta.workflow.initial.required";

	public static final String META_INITIAL_READONLY = "tasktop.task.meta.workflow.initial.readonly";
}
