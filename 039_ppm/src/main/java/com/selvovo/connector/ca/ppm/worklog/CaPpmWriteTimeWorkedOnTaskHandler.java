/*
 * Writes worklogs logged on a project task through the shared write flow. Before any period is
 * written, workers with new worklogs who are not yet task assignees are added as assignments.
 * These assignments use the project info and the Gantt chart level given at construction. The
 * period builder is created from the internal task id and the project's external id.
 */
package com.selvovo.connector.ca.ppm.worklog;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.connector.ca.ppm.crud.task.CaPpmWriteAssignmentsHandler;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmProjectInfo;

import java.util.List;

public class CaPpmWriteTimeWorkedOnTaskHandler extends CaPpmWriteTimeWorkedHandler {

	private final CaPpmWriteAssignmentsHandler assignmentsHandler;
	private final CaPpmProjectInfo projectInfo;
	/**
	 * Passed unchanged to every addAssignments call, together with projectInfo.
	 */
	private final String ganttChartLevel;

	public CaPpmWriteTimeWorkedOnTaskHandler(SoapClient soapClient, ArtifactService service,
			AuthenticationStateProvider authenticationStateProvider, RepositoryStateProvider repositoryStateProvider,
			ArtifactOptionsProvider artifactOptionsProvider, Long internalTaskId, CaPpmProjectInfo projectInfo,
			String ganttChartLevel) {
		// The repository passed to the base class is taken from the service. The builder is given
		// the internal task id and the project's external id.
		super(new CaPpmTimePeriodsForTasksBuilder(internalTaskId, projectInfo.getProjectExternalId()), soapClient,
				authenticationStateProvider, repositoryStateProvider, service.getRepository(), service);

		this.assignmentsHandler = new CaPpmWriteAssignmentsHandler(soapClient, service, authenticationStateProvider,
				artifactOptionsProvider);
		this.projectInfo = projectInfo;
		this.ganttChartLevel = ganttChartLevel;
	}

	@VisibleForTesting
	CaPpmWriteTimeWorkedOnTaskHandler(CaPpmWriteAssignmentsHandler assignmentsHandler,
			CaPpmGetTimeWorkedHandler getTimeWorkedHandler, CaPpmWriteTimePeriodsHandler writeTimePeriodsHandler,
			CaPpmTimePeriodsForTasksBuilder timePeriodsBuilder, CaPpmProjectInfo projectInfo, String ganttChartLevel,
			ArtifactRepository repository, ArtifactService service) {
		super(getTimeWorkedHandler, writeTimePeriodsHandler, repository, timePeriodsBuilder, service);
		this.assignmentsHandler = assignmentsHandler;
		this.projectInfo = projectInfo;
		this.ganttChartLevel = ganttChartLevel;
	}

	@Override
	protected void preProcess(ArtifactDelta artifactDelta, CutoffAndPrecisionAwareWorklogsDelta worklogsDelta) {
		ensureAssignments(artifactDelta, worklogsDelta);
	}

	/**
	 * A missing assignee attribute counts as no assignees, so every worker with a new worklog is
	 * then added. Only new values are checked, since removed worklogs need no assignment.
	 */
	private void ensureAssignments(ArtifactDelta artifactDelta, CutoffAndPrecisionAwareWorklogsDelta worklogsDelta) {
		List<PersonHandle> currentAssignees = MoreObjects.firstNonNull(
				artifactDelta.toArtifact().getAttribute(ArtifactFields.ASSIGNEES),
				ImmutableList.of());
		List<Worklog> newWorklogs = worklogsDelta.getNewValues();
		List<PersonHandle> newWorkers = getWorkers(newWorklogs);
		// removeAll drops every occurrence of a current assignee. A worker who is not yet assigned
		// but has several new worklogs therefore stays in the list once per worklog.
		newWorkers.removeAll(currentAssignees);
		// The assignments service is contacted only when at least one worker lacks an assignment.
		if (!newWorkers.isEmpty()) {
			assignmentsHandler.addAssignments(newWorkers, artifactDelta.toArtifact(), ganttChartLevel, projectInfo);
		}
	}

}
