package com.selvovo.tasks.workflow.core;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

/**
 * Workflow flags are kept as string metadata on a TaskAttribute.
 */
public class WorkflowCoreUtil {

	/**
	 * Test whether attribute has a option set specified (only options specified as a workflow option, not as a normal
	 * option value)
	 */
	public static boolean hasWorkflowSetOptions(TaskAttribute attribute) {
		// A missing key gives false, because Boolean.parseBoolean(null) is false. Only "true" in
		// any case counts.
		return Boolean.parseBoolean(attribute.getMetaData().getValue("com.selvovo.internal.tasks.workflow.options"));
	}

	public static boolean isRequired(TaskAttribute attribute) {
		return Boolean.parseBoolean(attribute.getMetaData().getValue("tasktop.task.meta.required"));
	}

	/**
	 * Get whether the field should be initially required or not (as defined by the repository)
	 */
	public static Boolean getInitialRequiredState(TaskAttribute attribute) {
		// Unlike isRequired, a missing key yields null, so callers can tell "not set" apart from
		// false.
		String value = attribute.getMetaData().getValue(WorkflowTaskAttribute.META_INITIAL_REQUIRED);
		return value == null ? null : Boolean.parseBoolean(value);
	}

	/**
	 * Get whether the field should be initially read only or not (as defined by the repository)
	 */
	public static Boolean getInitialReadOnlyState(TaskAttribute attribute) {
		String value = attribute.getMetaData().getValue(WorkflowTaskAttribute.META_INITIAL_READONLY);
		return value == null ? null : Boolean.parseBoolean(value);
	}

	/**
	 * Stored as "true" or "false", so getInitialRequiredState reads the same value back.
	 */
	public static void setInitialRequiredState(TaskAttribute attribute, boolean requiredOnServer) {
		attribute.getMetaData().putValue(WorkflowTaskAttribute.META_INITIAL_REQUIRED,
				Boolean.toString(requiredOnServer));
	}

	public static void setInitialReadOnlyState(TaskAttribute attribute, boolean readOnlyOnServer) {
		attribute.getMetaData().putValue(WorkflowTaskAttribute.META_INITIAL_READONLY,
				Boolean.toString(readOnlyOnServer));
	}

	/**
	 * @return iff this attribute should be verified after the task data, etc has been retrieved.
	 */
	public static boolean isVerified(TaskAttribute taskAttribute) {
		// A missing key means not verified.
		return Boolean.parseBoolean(taskAttribute.getMetaData().getValue("tasktop.task.meta.verify"));
	}
}
