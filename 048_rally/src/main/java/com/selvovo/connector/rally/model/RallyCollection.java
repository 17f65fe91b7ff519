/*
 * Reference to a collection plus its element count from the JSON "Count" key, which stays 0 when
 * that key is absent.
 */
package com.selvovo.connector.rally.model;

import com.google.gson.annotations.SerializedName;

public class RallyCollection extends Reference {
	@SerializedName("Count")
	private int count;

	public int getCount() {
		return count;
	}
}
