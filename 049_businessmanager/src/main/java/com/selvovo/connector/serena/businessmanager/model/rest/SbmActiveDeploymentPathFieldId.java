/*
 * Gson-mapped wrapper holding the numeric "id" value of one active deployment path.
 */
package com.selvovo.connector.serena.businessmanager.model.rest;

import com.google.gson.annotations.SerializedName;

public class SbmActiveDeploymentPathFieldId {

	@SerializedName("id")
	private int id;

	public int getId() {
		return id;
	}

}
