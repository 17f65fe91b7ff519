/*
 * Status of a create call that also carries the created object's reference from the JSON "Object"
 * key.
 */
package com.selvovo.connector.rally.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class CreateResult extends ResultStatus {
	@SerializedName("Object")
	@Nullable
	private Reference createdObject;

	@Nullable
	public Reference getCreatedObject() {
		return createdObject;
	}
}
