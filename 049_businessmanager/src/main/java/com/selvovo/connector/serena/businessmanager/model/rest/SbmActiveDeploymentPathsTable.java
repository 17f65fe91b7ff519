/*
 * Gson-mapped table object from the deployment path reply, exposing only its numeric id.
 */
package com.selvovo.connector.serena.businessmanager.model.rest;

import com.google.gson.annotations.SerializedName;

public class SbmActiveDeploymentPathsTable {

	@SerializedName("id")
	private int id;
	
	public int getId() {
		return id;
	}
}
