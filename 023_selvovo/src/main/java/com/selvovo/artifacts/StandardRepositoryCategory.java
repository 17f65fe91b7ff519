package com.selvovo.artifacts;

/**
 * A standard (parent) category for filtering repositories types at the UI level.
 */
public enum StandardRepositoryCategory {
	/**
	 * Declaration order fixes ordinal() and compareTo.
	 */
	DATABASE, VERSION_CONTROL
}
