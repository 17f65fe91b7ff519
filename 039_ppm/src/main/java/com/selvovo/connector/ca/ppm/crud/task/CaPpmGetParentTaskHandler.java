/*
 * Finds the parent of a task in a project's Gantt outline and turns it into an artifact link.
 * getParentTaskLink calls getParentTaskRecord, which returns null for a root-level task and
 * rejects an indented task in the first row. For any other task it sends a single-result NSQL
 * query through doCall for the closest earlier row one outline level up. An empty result raises
 * ArtifactNotFoundException rather than returning null. The handler keeps no per-call state, so
 * its methods can be called in any order and repeatedly.
 */
package com.selvovo.connector.ca.ppm.crud.task;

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
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.ca.ppm.model.CaPpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetTaskResponse;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetTaskResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmSortParameters;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmTaskQueryBuilder;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmTask;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

class CaPpmGetParentTaskHandler {

	/**
	 * The client, repository, service and authentication state are set in the constructor and
	 * never reassigned.
	 */
	private final SoapClient soapClient;
	private final ArtifactRepository repository;
	private final ArtifactService service;
	private final AuthenticationStateProvider authState;

	/**
	 * The lowest represented GanttOutlineLevel.
	 */
	private static final int ROOT_GANTT_OUTLINE_LEVEL = 1;
	/**
	 * The lowest ganttRowNumber, which must not be indented.
	 */
	private static final int FIRST_GANTT_ROW_NUMBER = 1;

	public CaPpmGetParentTaskHandler(SoapClient soapClient, ArtifactService service, ArtifactRepository repository,
			AuthenticationStateProvider authState) {
		this.soapClient = soapClient;
		this.repository = repository;
		this.service = service;
		this.authState = authState;

	}

	/**
	 * If the current task is not at root wbs level, get the parent task link.
	 */
	@Nullable
	public ArtifactLink getParentTaskLink(ContainerLink project, CaPpmGetTaskResponseRecord taskRecord) {
		// Stays null when the task is at root level, so callers get null rather than an exception
		// for top-level tasks.
		ArtifactLink parentLink = null;
		CaPpmGetTaskResponseRecord parentTaskRecord = getParentTaskRecord(project, taskRecord);
		if (parentTaskRecord != null) {
			parentLink = buildParentLinkFromRecord(parentTaskRecord);
		}
		return parentLink;
	}

	/**
	 * If the current task is not at root wbs level, get the parent task record.
	 */
	@Nullable
	CaPpmGetTaskResponseRecord getParentTaskRecord(ContainerLink project, CaPpmGetTaskResponseRecord taskRecord) {
		CaPpmGetTaskResponseRecord parentTaskRecord = null;
		// Outline level and row number arrive as strings and are parsed here, so a non-numeric
		// value throws NumberFormatException.
		int ganttChartLevel = Integer.parseInt(taskRecord.getGanttOutlineLevel());
		// Only tasks deeper than level 1 have a parent; a level-1 task skips the query entirely.
		if (ganttChartLevel > ROOT_GANTT_OUTLINE_LEVEL) {
			int ganttChartRow = Integer.parseInt(taskRecord.getGanttRowNumber());
			// An indented task in row 1 has no earlier row that could be its parent, so this
			// throws IllegalArgumentException instead of querying.
			checkNotFirstTask(ganttChartRow, ganttChartLevel);
			parentTaskRecord = getParentTaskRecordChecked(project, ganttChartLevel, ganttChartRow);
		}
		return parentTaskRecord;
	}

	private CaPpmGetTaskResponseRecord getParentTaskRecordChecked(ContainerLink project, int ganttChartLevel,
			int ganttChartRow) {

		// For a task at level 3, row 7, this asks for level-2 rows numbered up to 6. Sorted
		// descending, the first hit is the nearest level-2 row above, for example row 5, even when
		// row 6 is a deeper sibling.
		CaPpmTaskQueryBuilder filterBuilder = CaPpmTaskQueryBuilder //
				.forRetrieve() //
				.project(project) //
				.ganttOutlineLevel(String.valueOf(ganttChartLevel - 1)) //
				.maxGanttRowNumber(String.valueOf(ganttChartRow - 1));
		CaPpmNsqlRequest<?> getParentTaskRequest = CaPpmNsqlRequest.withFilterAndSortForSingleResult(
				filterBuilder.toFilter(),
				new CaPpmSortParameters("prwbssequence", CaPpmSortParameters.SortDirection.DESCENDING));
		// use the above sort to step up multiple lines to the parent line
		// in one step.

		CaPpmGetTaskResponse response = doCall(getParentTaskRequest);
		// Only the first record is used, and the descending sort makes it the closest candidate.
		return getFirstTaskRecord(response);
	}

	private ArtifactLink buildParentLinkFromRecord(CaPpmGetTaskResponseRecord parentTaskRecord) {
		// The handle carries only the parent's internal ID and the task type, which is what the
		// link needs to point at the parent.
		ArtifactHandleBuilder artifactHandleBuilder = ArtifactHandle.builder(service.getConnector(), repository);
		artifactHandleBuilder.setAttribute(CaPpmArtifactFields.ID, parentTaskRecord.getInternalId());
		artifactHandleBuilder.setAttribute(ArtifactFields.TYPE, CaPpmTask.TASK_TYPE);
		return ArtifactLink.create(artifactHandleBuilder.create());
	}

	private CaPpmGetTaskResponseRecord getFirstTaskRecord(CaPpmGetTaskResponse response) {
		List<CaPpmGetTaskResponseRecord> tasks = response.getRecords();
		// A non-root task whose parent row is missing fails here, unlike a root task, which yields
		// null earlier.
		if (tasks.isEmpty()) {
			throw new ArtifactNotFoundException("Parent task not found");
		}
		return tasks.get(0);
	}

	@VisibleForTesting
	protected CaPpmGetTaskResponse doCall(CaPpmNsqlRequest<?> getTasksRequest) {
		SoapRequest call = soapClient.createCall();
		call.soapHeader(CaPpmAuthenticationHeader.auth(authState));
		return call.execute(CaPpmGetTaskResponse.class, getTasksRequest).getBody();
	}

	private void checkNotFirstTask(int ganttRowNumber, int ganttOutlineLevel) {
		// The row number must be greater than 1 for an indented task. The message reports both the
		// level and the row of the offending task.
		Preconditions.checkArgument(ganttRowNumber > FIRST_GANTT_ROW_NUMBER, MessageFormat
				.format("Illegal state: first task must not be indented.  Task has wbs level {0} and wbs sequence {1}",
						ganttOutlineLevel, ganttRowNumber));
	}

}
