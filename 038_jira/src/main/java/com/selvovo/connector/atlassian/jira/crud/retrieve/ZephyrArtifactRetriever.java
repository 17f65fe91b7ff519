package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrArtifactResponse;

/**
 * This interface determines what implementations must do to create an artifact
 * from a zephyr connect response.
 * 
 * @param <T>
 *            Zephyr Connect response to convert into an artifact
 */
public interface ZephyrArtifactRetriever<T extends ZephyrArtifactResponse> {

	/**
	 * Retrieves a raw response from Zephyr
	 * 
	 * @param handle
	 *            the artifact handle of an artifact that was saved
	 * @return A response from a call to Zephyr that returns an entity.
	 */
	T retrieve(ArtifactHandle handle);

	/**
	 * Generates the revision from the most up-to-date source of information,
	 * which might not be inside the entity that contains other artifact data
	 * 
	 * @param zephyrData
	 *            the response from Zephyr with most of the information of the
	 *            artifact inside
	 * @return the Revision of the artifact data
	 */
	Revision generateRevision(T zephyrData);

	/**
	 * Converts the specific Zephyr type to an artifact
	 * 
	 * @param zephyrData
	 *            The specific type of thing to convert into an artifact
	 * @param workingCopy
	 *            to mark up and do additional field steps
	 * @return the rendered artifact
	 */
	Artifact convertToArtifact(T zephyrData, ArtifactWorkingCopy workingCopy);

}
