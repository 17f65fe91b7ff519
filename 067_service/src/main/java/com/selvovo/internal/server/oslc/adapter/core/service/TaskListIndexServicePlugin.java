package com.selvovo.internal.server.oslc.adapter.core.service;

/**
 * Class used for accessing attributes of this bundle
 */
public class TaskListIndexServicePlugin {
	/**
	 * Used to locate this bundle's state location, where the index file lives.
	 */
	public static final String BUNDLE_ID = "com.selvovo.server.oslc.adapter.core.service"; //$NON-NLS-1$

}
