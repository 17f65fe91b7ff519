/*
 * Reads an incident artifact. The full record comes from the incident fetcher with the RETRIEVE
 * query, and worklogs are added only when the retrieval profile asks for them. Worklog loading
 * hands a worklogs handler two factories built from the working copy: one makes incident worklogs
 * builders, the other makes worklog and person handle builders. The list the handler returns is
 * stored on the working copy.
 */
package com.selvovo.connector.ca.ppm.crud.incident;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.artifacts.types.WorklogBuilder;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractRetrieveArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.CaPpmRetrieveWorklogsHandler;
import com.selvovo.connector.ca.ppm.crud.WorklogBuilderProvider;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmIncident;
import com.selvovo.connector.ca.ppm.worklog.CaPpmWorklogForIncidentsBuilder;
import com.selvovo.connector.ca.ppm.worklog.CaPpmWorklogsBuilder;

import java.util.List;
import java.util.function.Supplier;

import javax.inject.Inject;

@ConditionalOperation(value = CaPpmIsIncident.class)
public class CaPpmRetrieveIncidentArtifactOperation extends CaPpmAbstractRetrieveArtifactOperation {

	@Inject
	private RepositoryStateProvider repoState;

	@Override
	protected CaPpmGenericObjectRecord fetchFullArtifact(ArtifactHandle handle) {
		CaPpmIncidentFetcher fetcher = new CaPpmIncidentFetcher(soapClient, authState);
		// Throws ArtifactNotFoundException when no incident has the handle's internal ID.
		return fetcher.fetchFullIncidentChecked(handle);
	}

	@Override
	protected void retrieveAndConvertAdditionalFields(ArtifactWorkingCopy workingCopy) {
		if (profile.shouldRetrieve(ArtifactFields.WORKLOGS)) {
			handleWorklogs(workingCopy);
		}
	}

	private void handleWorklogs(ArtifactWorkingCopy workingCopy) {
		CaPpmRetrieveWorklogsHandler worklogsHandler = new CaPpmRetrieveWorklogsHandler(soapClient, authState,
				repoState, repository);
		List<Worklog> worklogs = worklogsHandler.fetchWorklogs(workingCopy.toHandle(),
				createWorklogsBuilderSupplier(workingCopy), getWorklogEntityBuilderProvider(workingCopy));
		workingCopy.setAttribute(ArtifactFields.WORKLOGS, worklogs);
	}

	private WorklogBuilderProvider getWorklogEntityBuilderProvider(final ArtifactWorkingCopy workingCopy) {
		// Each call returns a new builder, and the worklog builders are tied to this working copy.
		return new WorklogBuilderProvider() {

			@Override
			public WorklogBuilder getWorklogBuilder() {
				return newWorklogBuilder(workingCopy);
			}

			@Override
			public PersonHandleBuilder getPersonHandleBuilder() {
				return newPersonHandleBuilder();
			}
		};
	}

	private Supplier<CaPpmWorklogsBuilder> createWorklogsBuilderSupplier(final ArtifactWorkingCopy workingCopy) {
		// The formatted ID and investment are read when the supplier is called, not here.
		// getAttributeChecked throws if either is unset on the working copy at that moment.
		return () -> new CaPpmWorklogForIncidentsBuilder(
				workingCopy.getAttributeChecked(ArtifactFields.FORMATTED_ID),
				workingCopy.getAttributeChecked(CaPpmIncident.INVESTMENT),
				service);
	}

}
