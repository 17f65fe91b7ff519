/*
 * Outcome of fetching one artifact: an optional ArtifactResult plus a flag telling whether the
 * response type name marked it as an error.
 */
package com.selvovo.connector.rally.model;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class ArtifactResponse {

	@Nullable
	private final ArtifactResult result;
	private final boolean isError;

	public ArtifactResponse(@NonNull String typeName) {
		this.result = null;
		// Only the exact name "OperationResult" sets the error flag; any other name leaves it
		// false.
		isError = "OperationResult".equals(typeName);
	}

	public ArtifactResponse(@NonNull String typeName, @NonNull ArtifactResult result) {
		this.result = result;
		isError = "OperationResult".equals(typeName);
	}

	@Nullable
	public ArtifactResult getResult() {
		return result;
	}

	public boolean isError() {
		return isError;
	}

}
