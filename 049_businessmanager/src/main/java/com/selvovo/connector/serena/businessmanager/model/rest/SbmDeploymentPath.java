/*
 * Gson-mapped field set of a deployment path, read from its TITLE and RELEASE_TYPE objects, with
 * getters that unwrap the nested values.
 */
package com.selvovo.connector.serena.businessmanager.model.rest;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class SbmDeploymentPath {

	@SerializedName("TITLE")
	@Nullable
	private SbmDeploymentPathTitle title;

	@SerializedName("RELEASE_TYPE")
	@Nullable
	private SbmDeploymentPathReleaseType releaseType;

	public String getDeploymentPathName() {
		return Preconditions.checkNotNull(title).getTitle();
	}

	public int getReleaseTypeId() {
		return Preconditions.checkNotNull(releaseType).getId();
	}

	/**
	 * Throws NullPointerException if RELEASE_TYPE is missing, but returns null if RELEASE_TYPE is
	 * present and has no name.
	 */
	@Nullable
	public String getReleaseTypeName() {
		return Preconditions.checkNotNull(releaseType).getName();
	}

}
