package com.selvovo.artifacts;

/**
 * Definitions of special system search types.
 * 
 */
public enum StandardSearchType {
	/**
	 * FORMATTED_ID is for retrieving a single artifact by its visible/formatted ID (eg "bug 435")
	 */
	FORMATTED_ID,
	/**
	 * COLLECTION retrieves multiple artifacts by their non-formatted ID (eg directly searching on a database ID).
	 */
	COLLECTION
}
