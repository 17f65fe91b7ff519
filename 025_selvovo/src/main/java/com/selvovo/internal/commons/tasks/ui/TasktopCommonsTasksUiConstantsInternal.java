package com.selvovo.internal.commons.tasks.ui;

/**
 * Un-supported, potentially transient constants used by TasktopCommonsTasksUi.
 */
public class TasktopCommonsTasksUiConstantsInternal {
	/**
	 * The plug-in identifier for the Tasktop Commons Tasks plugin.
	 */
	public static final String PLUGIN_ID = "com.selvovo.commons.tasks.ui"; //$NON-NLS-1$
}
