/*
 * Holds the JSON "CreateResult" object, which is both the status of the create call and the holder
 * of the created object's reference.
 */
package com.selvovo.connector.rally.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class CreateResponse implements RallyResponse {
	@SerializedName("CreateResult")
	@Nullable
	private CreateResult createResult;

	@Nullable
	public CreateResult getCreateResult() {
		return createResult;
	}

	/**
	 * Returns null when either the CreateResult or its Object entry is missing.
	 */
	@Nullable
	public Reference getCreatedObject() {
		return createResult != null ? createResult.getCreatedObject() : null;
	}

	@Nullable
	@Override
	public ResultStatus getStatusObject() {
		return getCreateResult();
	}
}
