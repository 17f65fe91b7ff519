/*
 * Updates an incident artifact. The current record is fetched with the SEARCH query by internal ID
 * and the incident fields are written. Time worked is then written only when the delta holds
 * worklog changes, and that step requires an investment on the incident.
 */
package com.selvovo.connector.ca.ppm.crud.incident;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractUpdateArtifactOperation;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmIncident;
import com.selvovo.connector.ca.ppm.worklog.CaPpmWriteTimeWorkedOnIncidentHandler;

import javax.inject.Inject;

@ConditionalOperation(value = CaPpmIsIncident.class)
public class CaPpmUpdateIncidentArtifactOperation extends CaPpmAbstractUpdateArtifactOperation {

	@Inject
	private RepositoryStateProvider repoState;
	@Inject
	private ArtifactRepository repository;

	@Override
	protected CaPpmGenericObjectRecord fetchPartialArtifact(ArtifactHandle handle) {
		CaPpmIncidentFetcher fetcher = new CaPpmIncidentFetcher(soapClient, authState);
		// Throws ArtifactNotFoundException when no incident has the handle's internal ID.
		return fetcher.fetchPartialIncidentChecked(handle);
	}

	@Override
	protected void writeArtifact(ArtifactDelta delta) {
		// The incident is written before worklogs, so a missing investment fails only after the
		// incident fields have been sent.
		writeIncident(delta);
		if (hasWorklogChanges(delta)) {
			writeWorklogs(delta);
		}
	}

	private void writeIncident(ArtifactDelta delta) {
		CaPpmIncidentWriter writer = new CaPpmIncidentWriter(soapClient, service, authState, optionsProvider);
		writer.writeIncident(delta);
	}

	private boolean hasWorklogChanges(ArtifactDelta artifactDelta) {
		return !artifactDelta.getWorklogsDelta().isEmpty();
	}

	private void writeWorklogs(ArtifactDelta delta) {
		checkInvestmentSet(delta);
		new CaPpmWriteTimeWorkedOnIncidentHandler(delta.toArtifact(), soapClient, authState, repoState,
				repository, service).writeTimeWorked(delta);
	}

	private void checkInvestmentSet(ArtifactDelta artifactDelta) {
		// Throws NullPointerException with this message when the investment attribute is null,
		// before any time worked is written.
		Preconditions.checkNotNull(
				artifactDelta.toArtifact().getAttribute(CaPpmIncident.INVESTMENT),
				"Writing worklogs on Incidents require an Investment to be set on the Incident.");
	}

}
