package com.selvovo.internal.sync.studio.ui.model;

/**
 * Implemented by tree nodes that a text filter can test.
 */
public interface SyncUiFilterableObject {

	/**
	 * Indicate whether this object matches a String pattern.
	 * 
	 * @param pattern
	 *            the pattern to match
	 */
	boolean matches(String pattern);

}
