/*
 * Extends a reference with the creation date, kept as raw text, and the creating user's reference;
 * both fields are final and set either by a constructor or by Gson.
 */
package com.selvovo.connector.rally.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

/**
 * An object that was created in rally
 */
public class CreatedObjectResult extends Reference {
	@SerializedName("CreationDate")
	@Nullable
	private final String creationDate;
	@SerializedName("User")
	@Nullable
	private final Reference user;

	/**
	 * The no-argument constructor leaves both extra fields null.
	 */
	public CreatedObjectResult() {
		creationDate = null;
		user = null;
	}

	public CreatedObjectResult(String referenceUri, @Nullable String refObjectName, @Nullable String creationDate,
			@Nullable Reference user) {
		super(referenceUri, refObjectName);
		this.creationDate = creationDate;
		this.user = user;
	}

	/**
	 * Takes the user object id from the nested user reference rather than from this object's own
	 * reference, and gives null when there is no user.
	 */
	@Nullable
	@Override
	public String getUserObjectId() {
		return user != null ? user.getUserObjectId() : null;
	}

	@Nullable
	public String getCreationDate() {
		return creationDate;
	}

	@Nullable
	public Reference getUser() {
		return user;
	}
}
