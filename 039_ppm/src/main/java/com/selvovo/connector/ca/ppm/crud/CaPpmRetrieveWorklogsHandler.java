/*
 * Reads the time worked on an artifact and turns it into worklogs. fetchWorklogs first gets time
 * periods from a CaPpmGetTimeWorkedHandler built from the stored connection state, then passes
 * them with the entity builder provider to a CaPpmWorklogsBuilder taken from the supplier.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimePeriodForRead;
import com.selvovo.connector.ca.ppm.worklog.CaPpmGetTimeWorkedHandler;
import com.selvovo.connector.ca.ppm.worklog.CaPpmWorklogsBuilder;

import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

public class CaPpmRetrieveWorklogsHandler {

	private final SoapClient soapClient;

	private final AuthenticationStateProvider authState;

	private final RepositoryStateProvider repoState;

	private final ArtifactRepository repository;

	public CaPpmRetrieveWorklogsHandler(SoapClient soapClient, AuthenticationStateProvider authState,
			RepositoryStateProvider repoState, ArtifactRepository repository) {
		this.soapClient = soapClient;
		this.authState = authState;
		this.repoState = repoState;
		this.repository = repository;
	}

	public List<Worklog> fetchWorklogs(ArtifactHandle handle, Supplier<CaPpmWorklogsBuilder> worklogsBuilder,
			WorklogBuilderProvider worklogEntityBuilderProvider) {
		List<TimePeriodForRead> timePeriods = retrieveTimePeriods(handle);
		return convertToWorklogs(timePeriods, worklogsBuilder, worklogEntityBuilderProvider);
	}

	private List<TimePeriodForRead> retrieveTimePeriods(ArtifactHandle handle) {
		// A new handler is created on each call from the four dependencies held since
		// construction.
		CaPpmGetTimeWorkedHandler timeWorkedHandler = new CaPpmGetTimeWorkedHandler(soapClient, authState, repoState,
				repository);
		return timeWorkedHandler.getTimePeriods(handle);
	}

	private List<Worklog> convertToWorklogs(List<TimePeriodForRead> timePeriods,
			Supplier<CaPpmWorklogsBuilder> worklogsBuilder, WorklogBuilderProvider worklogEntityBuilderProvider) {
		// With no periods the supplier is never asked for a builder and an immutable empty list is
		// returned.
		if (timePeriods.isEmpty()) {
			return Collections.emptyList();
		}
		// The builder is taken from the supplier only here, after the empty check, and is given
		// the periods and provider before buildWorklogs runs.
		return worklogsBuilder.get() //
				.timePeriods(timePeriods) //
				.worklogBuilderProvider(worklogEntityBuilderProvider) //
				.buildWorklogs();
	}

}
