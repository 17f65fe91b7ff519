/*
 * Holds the single "User" object returned when one user is fetched.
 */
package com.selvovo.connector.rally.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class UserResponse {

	@SerializedName("User")
	@Nullable
	private UserResult user;

	@Nullable
	public UserResult getUser() {
		return user;
	}

}
