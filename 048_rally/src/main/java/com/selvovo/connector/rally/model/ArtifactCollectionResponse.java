/*
 * Response for an artifact collection request that may hold a QueryResult with artifact
 * references, an OperationResult, or both. The status and the references are read from whichever
 * part was deserialized.
 */
package com.selvovo.connector.rally.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class ArtifactCollectionResponse implements RallyResponse, HasResults<ArtifactReference> {

	@Nullable
	@SuppressWarnings("unused")
	@SerializedName("OperationResult")
	private OperationResult operationResult;

	@Nullable
	@SuppressWarnings("unused")
	@SerializedName("QueryResult")
	private ArtifactCollectionResult artifactCollectionResult;

	@SuppressWarnings("null")
	@Nullable
	@Override
	public ResultStatus getStatusObject() {
		// The QueryResult is preferred as the status; the OperationResult is used only when no
		// QueryResult was present, and the result is null when neither was.
		return artifactCollectionResult != null ? artifactCollectionResult : operationResult;
	}

	@SuppressWarnings("null")
	@Override
	@NonNull
	public List<ArtifactReference> getQueryResults() {
		// Only the QueryResult carries references, so a response that holds only an
		// OperationResult yields an empty list.
		if (artifactCollectionResult != null) {
			return ImmutableList.copyOf(artifactCollectionResult.getArtifactCollection());
		} else {
			return ImmutableList.of();
		}
	}

}
