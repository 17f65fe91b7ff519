package com.selvovo.internal.commons.tasks.core;

/**
 * Non-API constants.
 * 
 * @noreference This class is not intended to be referenced by clients.
 */
public class TasktopCommonsTasksCoreConstantsInternal {
	/** The plug-in identifier. */
	public static final String PLUGIN_ID = "com.selvovo.commons.tasks.core"; //$NON-NLS-1$ 
}
