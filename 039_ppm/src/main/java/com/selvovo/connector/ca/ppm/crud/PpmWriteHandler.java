package com.selvovo.connector.ca.ppm.crud;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;

/**
 * Create, update and delete operations for one PPM artifact type. Both incident handlers throw
 * UnsupportedOperationException from deleteArtifact, so callers cannot count on deletion.
 */
public interface PpmWriteHandler {

	/**
	 * Create an ArtifactHandle for an ArtifactDelta.
	 * 
	 * @param artifactDelta
	 *            the delta to use to create the artifact handle.
	 * @param artifactHandleBuilder
	 *            the artifact handle builder to use.
	 * @return an artifact handle corresponding to the artifact delta.
	 */
	ArtifactHandle createArtifact(ArtifactDelta artifactDelta, ArtifactHandleBuilder artifactHandleBuilder);

	/**
	 * Applies an ArtifactDelta to an Artifact.
	 * 
	 * @param artifactDelta
	 *            the artifact delta to apply
	 * @throws ArtifactNotFoundException
	 *             if the artifact cannot be found.
	 */
	void updateArtifact(ArtifactDelta artifactDelta) throws ArtifactNotFoundException;

	/**
	 * Delete an Artifact.
	 * 
	 * @param handle
	 *            the handle of the artifact to delete.
	 */
	void deleteArtifact(ArtifactHandle handle);
}
