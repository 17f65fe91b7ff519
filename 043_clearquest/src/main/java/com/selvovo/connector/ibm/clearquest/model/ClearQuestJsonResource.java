/*
 * Serializes a resource path under the rdf:resource key for Gson request bodies.
 */
package com.selvovo.connector.ibm.clearquest.model;

import com.google.gson.annotations.SerializedName;

public class ClearQuestJsonResource {

	@SerializedName("rdf:resource")
	private final String path;

	public ClearQuestJsonResource(String path) {
		this.path = path;
	}

}
