/*
 * Wraps the JSON "OperationResult" object, which is returned both by its getter and as the
 * response status; subclasses read further fields from it.
 */
package com.selvovo.connector.rally.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class OperationResponse implements RallyResponse {
	@SerializedName("OperationResult")
	@Nullable
	private OperationResult operationResult;

	@Nullable
	public OperationResult getOperationResult() {
		return operationResult;
	}

	@Nullable
	@Override
	public ResultStatus getStatusObject() {
		return getOperationResult();
	}
}
