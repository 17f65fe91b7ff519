package com.selvovo.connector.rally.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.connector.rally.model.ArtifactResult;

/**
 * One implementation per Rally object kind, chosen by RallyRetrieverProvider. fetchArtifact alone
 * is enough for polling in RallySuspender. populateArtifact turns an already fetched result into a
 * working copy.
 */
public interface RallyObjectRetriever {

	/**
	 * Fetch the given artifact from Rally. Retrieves all fields
	 */
	ArtifactResult fetchArtifact(ArtifactHandle handle);

	/**
	 * @param objectResult
	 *            a fully-fetched Rally object
	 * @param workingCopy
	 *            the artifact working copy to populate
	 * @param handleBuilder
	 *            handle builder for the Handle to populate
	 * @param workingConversion
	 *            the MutableEntity conversion to populate
	 */
	void populateArtifact(ArtifactResult objectResult, ArtifactWorkingCopy workingCopy,
			ArtifactHandleBuilder handleBuilder, ArtifactFieldProfile profile,
			ToEntityValueConversion workingConversion);
}
