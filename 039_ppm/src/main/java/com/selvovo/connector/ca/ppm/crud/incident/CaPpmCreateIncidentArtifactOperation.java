/*
 * Creates incident artifacts when the incident condition holds, using a fresh incident fetcher or
 * writer per call built from the inherited SOAP client and authentication state.
 */
package com.selvovo.connector.ca.ppm.crud.incident;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractCreateArtifactOperation;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;

import org.eclipse.jdt.annotation.Nullable;

@ConditionalOperation(value = CaPpmIsIncident.class)
public class CaPpmCreateIncidentArtifactOperation extends CaPpmAbstractCreateArtifactOperation {
	@Override
	protected @Nullable CaPpmGenericObjectRecord fetchObject(Artifact artifact) {
		CaPpmIncidentFetcher fetcher = new CaPpmIncidentFetcher(soapClient, authState);
		// The lookup uses the artifact's formatted ID as a tracking ID, not the internal ID. A
		// null result means no matching incident was found.
		return fetcher.fetchPartialIncident(getFormattedId(artifact));
	}

	@Override
	protected void createObject(ArtifactDelta delta) {
		CaPpmIncidentWriter writer = new CaPpmIncidentWriter(soapClient, service, authState, optionsProvider);
		writer.writeIncident(delta);
	}
}
