package com.selvovo.internal.commons.core;

/**
 * Defines internal constants. Should not be used by external clients.
 */
public class TasktopCommonsCoreConstantsInternal {

	/**
	 * Compile-time constant, so dependent classes inline this value when compiled.
	 */
	public static final String PLUGIN_ID = "com.selvovo.commons.core";
}
