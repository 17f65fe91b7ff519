package com.selvovo.connector.ca.ppm.crud;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetTaskResponse;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetTaskResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.PpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.PpmSortParameters;
import com.selvovo.connector.ca.ppm.model.nsql.PpmTaskQueryBuilder;
import com.selvovo.connector.ca.ppm.model.nsql.PpmTaskQueryFilter;
import com.selvovo.connector.ca.ppm.search.PpmPaginationStrategy;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * 
 * Retrieves the "closest sibling tasks" of a PPM task. Closest sibling tasks
 * are the ones immediately before and after the given task, at the same
 * indentation level in the Gantt chart.
 * 
 * 
 */
class PpmGetSiblingTasksHandler {

	/**
	 * This is kept as a string because it is compared with the raw outline-level text of the
	 * record.
	 */
	private static final String ROOT_GANTT_OUTLINE_LEVEL = "1";

	/**
	 * Records must arrive sorted by ascending row, limited to levels no deeper than the reference
	 * task and to rows after its parent. The last same-level record above the reference row is the
	 * previous sibling. The first record below it decides the next sibling. If that record is at
	 * the same level it is the next sibling. If it is shallower, the parent's block has ended and
	 * there is no next sibling. For example, with the reference at level 2 on row 5, a level-2
	 * task on row 6 is the next sibling, while a level-1 task on row 6 means none.
	 */
	@VisibleForTesting
	static final class GetCurrentSiblingsVisitor extends SoapPageVisitor<PpmGetTaskResponse> {

		private final int referenceGanttOutlineLevel;
		private final int referenceGanttRowNumber;

		@VisibleForTesting
		@Nullable
		PpmGetTaskResponseRecord previousSiblingTask;

		@VisibleForTesting
		@Nullable
		PpmGetTaskResponseRecord nextSiblingTask;

		private boolean firstRowBelowReferenceSeen;

		GetCurrentSiblingsVisitor(PpmGetTaskResponseRecord taskRecord) {
			referenceGanttOutlineLevel = Integer.valueOf(taskRecord.getGanttOutlineLevel());
			referenceGanttRowNumber = Integer.valueOf(taskRecord.getGanttRowNumber());
		}

		@Override
		public void acceptResponse(PpmGetTaskResponse response) {

			if (firstRowBelowReferenceSeen) {
				return;
			}
			List<PpmGetTaskResponseRecord> records = response.getRecords();
			for (PpmGetTaskResponseRecord record : records) {
				int ganttOutlineLevel = Integer.valueOf(record.getGanttOutlineLevel());
				int ganttRowNumber = Integer.valueOf(record.getGanttRowNumber());

				if (ganttRowNumber < referenceGanttRowNumber && ganttOutlineLevel == referenceGanttOutlineLevel) {
					previousSiblingTask = record;
				} else if (ganttRowNumber > referenceGanttRowNumber) {
					if (ganttOutlineLevel == referenceGanttOutlineLevel) {
						nextSiblingTask = record;
					}
					// This stops scanning this and all later pages once the first row below the
					// reference has been examined.
					firstRowBelowReferenceSeen = true;
					break;
				}
			}
		}
	}

	private final SoapClient soapClient;

	private final AuthenticationStateProvider authState;

	/**
	 * This stays null until the first lookup. After that, an instance serves only that task: later
	 * calls return the cached siblings whatever arguments they pass.
	 */
	private @Nullable
	GetCurrentSiblingsVisitor currentSiblingsVisitor;

	private @Nullable
	PpmGetTaskResponseRecord previousSiblingTask;
	private @Nullable
	PpmGetTaskResponseRecord nextSiblingTask;

	public PpmGetSiblingTasksHandler(SoapClient soapClient, AuthenticationStateProvider authState) {
		this.soapClient = soapClient;
		this.authState = authState;
	}

	/**
	 * Retrieves the task record immediately above the given task in the Gantt
	 * chart, at the same indentation level.
	 * 
	 * @param project
	 *            Parent project
	 * @param task
	 *            Task to retrieve the sibling for.
	 * @param parent
	 *            the parent task of given task
	 * @return closest previous sibling of the given task, or {@code null}
	 */
	@Nullable
	public PpmGetTaskResponseRecord getPreviousSiblingTaskRecord(ValueWithLabel project, PpmGetTaskResponseRecord task,
			@Nullable PpmGetTaskResponseRecord parent) {
		if (currentSiblingsVisitor == null) {
			retrieveClosestSiblingTasks(project, task, parent);
		}
		return previousSiblingTask;
	}

	/**
	 * Retrieves the task record immediately below the given task in the Gantt
	 * chart, at the same indentation level.
	 * 
	 * @param project
	 *            Parent project
	 * @param task
	 *            Task to retrieve the sibling for.
	 * @param parent
	 *            the parent task of given task
	 * 
	 * @return closest next sibling of the given task, or {@code null}
	 */
	@Nullable
	public PpmGetTaskResponseRecord getNextSiblingTaskRecord(ValueWithLabel project, PpmGetTaskResponseRecord task,
			@Nullable PpmGetTaskResponseRecord parent) {
		if (currentSiblingsVisitor == null) {
			retrieveClosestSiblingTasks(project, task, parent);
		}
		return nextSiblingTask;
	}

	private void retrieveClosestSiblingTasks(ValueWithLabel project, PpmGetTaskResponseRecord task,
			@Nullable PpmGetTaskResponseRecord parent) {
		currentSiblingsVisitor = new GetCurrentSiblingsVisitor(task);
		fetchTasks(project, task, parent, currentSiblingsVisitor);
		// The visitor was just assigned. The null check only satisfies null analysis.
		previousSiblingTask = Preconditions.checkNotNull(currentSiblingsVisitor).previousSiblingTask;
		nextSiblingTask = Preconditions.checkNotNull(currentSiblingsVisitor).nextSiblingTask;
	}

	@VisibleForTesting
	protected void fetchTasks(ValueWithLabel project, PpmGetTaskResponseRecord task,
			@Nullable PpmGetTaskResponseRecord parent, SoapPageVisitor<PpmGetTaskResponse> visitor) {

		PpmNsqlRequest<PpmTaskQueryFilter> getTasksRequest = getTasksRequest(project, task, parent);
		soapClient.doPagedCall("", PpmGetTaskResponse.class, getTasksRequest,
				new PpmPaginationStrategy<>(authState), visitor);
	}

	@VisibleForTesting
	PpmNsqlRequest<PpmTaskQueryFilter> getTasksRequest(ValueWithLabel project, PpmGetTaskResponseRecord task,
			@Nullable PpmGetTaskResponseRecord parent) {
		PpmTaskQueryBuilder filterBuilder = PpmTaskQueryBuilder.forRetrieve().project(project)
				.maxGanttOutlineLevel(task.getGanttOutlineLevel());
		if (parent != null) {
			// The search starts on the row after the parent, so tasks outside the parent's block
			// are excluded. A parent on row 4 gives rows from 5 onward.
			String minGanttRow = String.valueOf(Integer.valueOf(parent.getGanttRowNumber()) + 1);
			filterBuilder.minGanttRowNumber(minGanttRow);
		} else if (!ROOT_GANTT_OUTLINE_LEVEL.equals(task.getGanttOutlineLevel())) {
			throw new ConnectorException(MessageFormat.format(
					"Task {0} has indentation of {1} in the Gantt table, but found no parent task",
					task.getExternalId(), task.getGanttOutlineLevel()));
		}
		// Ascending order is what the visitor relies on to find the nearest siblings on each side.
		return PpmNsqlRequest.withFilterAndSort(filterBuilder.toFilter(), new PpmSortParameters(
				"prwbssequence", PpmSortParameters.SortDirection.ASCENDING));
	}

}
