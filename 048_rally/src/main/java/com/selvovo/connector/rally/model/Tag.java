/*
 * Carries a tag's name and workspace reference for Gson to write as JSON. It has no getters, so
 * values only go in through the constructor.
 */
package com.selvovo.connector.rally.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class Tag {
	@SerializedName("Name")
	@Nullable
	private String name;

	/**
	 * Reference to the workspace of the tag.
	 */
	@SerializedName("Workspace")
	@Nullable
	private String workspace;

	/**
	 * The no-argument constructor lets Gson instantiate the class.
	 */
	public Tag() {}

	public Tag(@NonNull String name, @NonNull String workspace) {
		this.name = name;
		this.workspace = workspace;
	}

}
