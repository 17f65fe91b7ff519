/*
 * Gson-mapped single entry of the active deployment path list, pairing its field data with a
 * nested id object.
 */
package com.selvovo.connector.serena.businessmanager.model.rest;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class SbmActiveDeploymentPaths {

	@SerializedName("fields")
	@Nullable
	private SbmDeploymentPath fields;
	
	@SerializedName("id")
	@Nullable
	private SbmActiveDeploymentPathFieldId id;

	public SbmDeploymentPath getDeploymentPath() {
		return Preconditions.checkNotNull(fields);
	}

	/**
	 * Unwraps the nested id object and throws NullPointerException if the entry had no "id".
	 */
	public int getId() {
		return Preconditions.checkNotNull(id).getId();
	}

}
