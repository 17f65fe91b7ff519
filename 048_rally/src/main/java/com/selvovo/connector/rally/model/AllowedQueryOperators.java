/*
 * A reference that also carries the Count of allowed query operators, which stays zero when the
 * JSON has no Count.
 */
package com.selvovo.connector.rally.model;

import com.google.gson.annotations.SerializedName;

public class AllowedQueryOperators extends UriReference {
	@SuppressWarnings("unused")
	@SerializedName("Count")
	private int count;

	public int getCount() {
		return count;
	}

}
