/*
 * Gson-mapped release type of a deployment path. The id stays 0 when the JSON omits it, and the
 * name may be null.
 */
package com.selvovo.connector.serena.businessmanager.model.rest;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class SbmDeploymentPathReleaseType {

	@SerializedName("id")
	private int id;
	
	@SerializedName("name")
	@Nullable
	private String name;
	
	public int getId() {
		return id;
	}

	@Nullable
	public String getName() {
		return name;
	}

}
