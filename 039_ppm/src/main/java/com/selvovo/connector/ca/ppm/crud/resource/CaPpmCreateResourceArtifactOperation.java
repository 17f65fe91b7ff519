/*
 * Overrides the two hooks of the abstract create operation so that resources are looked up with
 * the resource fetcher and written with the resource writer.
 */
package com.selvovo.connector.ca.ppm.crud.resource;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractCreateArtifactOperation;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Guarded by CaPpmIsResource, which accepts only entities whose type field equals the resource
 * type.
 */
@ConditionalOperation(CaPpmIsResource.class)
public class CaPpmCreateResourceArtifactOperation extends CaPpmAbstractCreateArtifactOperation {
	@Nullable
	@Override
	protected CaPpmGenericObjectRecord fetchObject(Artifact artifact) {
		// Returns null when no record matches the formatted ID, because the partial lookup
		// searches all resource types and yields the first record found or null.
		return new CaPpmResourceFetcher(soapClient, authState).fetchPartialResource(getFormattedId(artifact));
	}

	@Override
	protected void createObject(ArtifactDelta delta) {
		new CaPpmResourceWriter(soapClient, authState, service, optionsProvider).writeResource(delta);
	}
}
