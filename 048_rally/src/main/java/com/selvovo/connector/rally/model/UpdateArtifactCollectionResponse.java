/*
 * Exposes the "OperationResult" of a collection update as its status, and nothing else.
 */
package com.selvovo.connector.rally.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class UpdateArtifactCollectionResponse implements RallyResponse {

	@SerializedName("OperationResult")
	@Nullable
	private OperationResult operationResult;

	@Override
	@Nullable
	public ResultStatus getStatusObject() {
		// Null when the response had no OperationResult.
		return operationResult;
	}

}
