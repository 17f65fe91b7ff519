/*
 * Status wrapper whose Results key holds the artifact references of a collection.
 */
package com.selvovo.connector.rally.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class ArtifactCollectionResult extends ResultStatus {
	@SuppressWarnings("unused")
	@SerializedName("Results")
	@Nullable
	private List<ArtifactReference> artifactCollection;

	@SuppressWarnings("null")
	@NonNull
	public List<ArtifactReference> getArtifactCollection() {
		// Hands out an immutable copy, so later changes to the field do not reach callers; a
		// missing Results key gives an empty list.
		if (artifactCollection != null) {
			return ImmutableList.copyOf(artifactCollection);
		} else {
			return ImmutableList.of();
		}
	}
}
