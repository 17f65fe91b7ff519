/*
 * Finds the parent of a task in a project's Gantt outline and returns it as an artifact link. The
 * parent is the closest candidate above the task whose outline level is exactly one less.
 * getParentTaskRecord derives that level and a row bound, then getParentTaskRecordChecked sends
 * one single-result NSQL query sorted on prwbssequence. buildParentLinkFromRecord then turns the
 * record into a handle. Root-level tasks skip the query and yield null, while an indented task
 * with no candidate row throws.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapRequest;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.model.PpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetTaskResponse;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetTaskResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.PpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.PpmPagingParameters;
import com.selvovo.connector.ca.ppm.model.nsql.PpmSortParameters;
import com.selvovo.connector.ca.ppm.model.nsql.PpmTaskQueryBuilder;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.PpmTask;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * 
 * Retrieves the parent of a PPM task.
 * 
 * 
 */
class PpmGetParentTaskHandler {
	private final SoapClient soapClient;
	private final ArtifactRepository repository;
	private final ArtifactService service;
	private final AuthenticationStateProvider authState;

	/**
	 * Outline level of top-level tasks; only tasks deeper than this get a parent lookup.
	 */
	private static final int ROOT_GANTT_OUTLINE_LEVEL = 1;
	/**
	 * Row number of the first Gantt row, which may not hold an indented task.
	 */
	private static final int FIRST_GANTT_ROW_NUMBER = 1;

	public PpmGetParentTaskHandler(SoapClient soapClient, ArtifactService service, ArtifactRepository repository,
			AuthenticationStateProvider authState) {
		this.soapClient = soapClient;
		this.repository = repository;
		this.service = service;
		this.authState = authState;
	}

	/**
	 * Retrieves {@link ArtifactLink} representing the parent task.
	 * 
	 * @param project
	 *            Parent project
	 * @param taskRecord
	 *            Task to retrieve the parent link for.
	 * @return parent {@link ArtifactLink} or {@code null} if the given task has
	 *         no parent.
	 */
	@Nullable
	public ArtifactLink getParentTaskLink(ValueWithLabel project, PpmGetTaskResponseRecord taskRecord) {
		ArtifactLink parentLink = null;

		PpmGetTaskResponseRecord parentTaskRecord = getParentTaskRecord(project, taskRecord);
		if (parentTaskRecord != null) {
			parentLink = buildParentLinkFromRecord(parentTaskRecord);
		}

		return parentLink;
	}

	@Nullable
	PpmGetTaskResponseRecord getParentTaskRecord(ValueWithLabel project, PpmGetTaskResponseRecord taskRecord) {

		PpmGetTaskResponseRecord parentTaskRecord = null;

		// Integer.valueOf throws NumberFormatException if the record carries a non-numeric level
		// or row number.
		int ganttChartLevel = Integer.valueOf(taskRecord.getGanttOutlineLevel());
		if (ganttChartLevel > ROOT_GANTT_OUTLINE_LEVEL) {
			int ganttChartRow = Integer.valueOf(taskRecord.getGanttRowNumber());
			// An indented task on the first row cannot have any row above it, so it is rejected
			// with IllegalArgumentException before any request is sent.
			checkNotFirstTask(ganttChartRow, ganttChartLevel);
			// Example: a task at level 3 on row 10 queries level 2 with the row bound set to 9.
			parentTaskRecord = getParentTaskRecordChecked(project, ganttChartLevel, ganttChartRow);
		}
		return parentTaskRecord;
	}

	private PpmGetTaskResponseRecord getParentTaskRecordChecked(ValueWithLabel project, int ganttChartLevel,
			int ganttChartRow) {

		PpmTaskQueryBuilder filterBuilder = PpmTaskQueryBuilder.forRetrieve().project(project)
				.ganttOutlineLevel(String.valueOf(ganttChartLevel - 1)).maxGanttRowNumber(String.valueOf(ganttChartRow - 1));

		// Descending prwbssequence order with single-result paging keeps only the first candidate
		// in that order, so at most one record comes back.
		PpmNsqlRequest<?> getParentTaskRequest = PpmNsqlRequest.withFilterAndSort(filterBuilder.toFilter(),
				new PpmSortParameters("prwbssequence", PpmSortParameters.SortDirection.DESCENDING),
				PpmPagingParameters.forSingleResult());

		PpmGetTaskResponse response = doCall(getParentTaskRequest);
		return getFirstTaskRecord(response);
	}

	private ArtifactLink buildParentLinkFromRecord(PpmGetTaskResponseRecord parentTaskRecord) {
		ArtifactHandleBuilder artifactHandleBuilder = ArtifactHandle.builder(service.getConnector(), repository);
		// The handle carries only the parent's internal ID and the task type, which is all the
		// link needs to identify it.
		artifactHandleBuilder.setAttribute(PpmArtifactFields.ID, parentTaskRecord.getInternalId());
		artifactHandleBuilder.setAttribute(ArtifactFields.TYPE, PpmTask.TASK_TYPE);
		return ArtifactLink.create(artifactHandleBuilder.create());
	}

	private PpmGetTaskResponseRecord getFirstTaskRecord(PpmGetTaskResponse response) {
		List<PpmGetTaskResponseRecord> tasks = response.getRecords();
		// An empty result means no row at the level above was found before the task, so the lookup
		// throws instead of returning null.
		if (tasks.isEmpty()) {
			throw new ArtifactNotFoundException("Parent task not found");
		}
		return tasks.get(0);
	}

	@VisibleForTesting
	protected PpmGetTaskResponse doCall(PpmNsqlRequest<?> getTasksRequest) {
		SoapRequest call = soapClient.createCall("");
		call.soapHeader(PpmAuthenticationHeader.auth(authState));
		return call.execute(PpmGetTaskResponse.class, getTasksRequest).getBody();
	}

	private void checkNotFirstTask(int ganttRowNumber, int ganttOutlineLevel) {
		// Throws IllegalArgumentException; the message is formatted eagerly, even when the check
		// passes.
		Preconditions.checkArgument(ganttRowNumber > FIRST_GANTT_ROW_NUMBER, MessageFormat.format(
				"Illegal state: first task must not be indented.  Task has wbs level {0} and wbs sequence {1}",
				ganttOutlineLevel, ganttRowNumber));
	}

}
