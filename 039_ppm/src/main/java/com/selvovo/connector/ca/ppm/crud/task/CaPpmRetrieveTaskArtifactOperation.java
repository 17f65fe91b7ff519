/*
 * Retrieves a task artifact: fetchFullArtifact loads the full task record, and
 * retrieveAndConvertAdditionalFields adds assignees, the parent link and worklogs as the retrieval
 * profile requests. The record is kept in a field because the parent lookup needs its outline
 * level and row number. Each extra field is built by a new handler from the inherited SOAP client,
 * auth state, service and repository.
 */
package com.selvovo.connector.ca.ppm.crud.task;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.artifacts.types.WorklogBuilder;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractRetrieveArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.CaPpmRetrieveWorklogsHandler;
import com.selvovo.connector.ca.ppm.crud.WorklogBuilderProvider;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetTaskResponseRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.worklog.CaPpmWorklogForTasksBuilder;
import com.selvovo.connector.ca.ppm.worklog.CaPpmWorklogsBuilder;

import java.util.List;
import java.util.function.Supplier;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

@ConditionalOperation(CaPpmIsTask.class)
public class CaPpmRetrieveTaskArtifactOperation extends CaPpmAbstractRetrieveArtifactOperation {

	@Inject
	private RepositoryStateProvider repoState;

	/**
	 * setParentTaskLink requires fetchFullArtifact to have run on this instance first; otherwise
	 * checkNotNull throws.
	 */
	@Nullable
	private CaPpmGetTaskResponseRecord taskRecord;

	@Override
	protected CaPpmGenericObjectRecord fetchFullArtifact(ArtifactHandle handle) {
		// A new fetcher is created per call, and the returned record is also stored for the parent
		// lookup.
		taskRecord = new CaPpmTasksFetcher(soapClient, authState).fetchFullTaskChecked(handle);
		return taskRecord;
	}

	@Override
	protected void retrieveAndConvertAdditionalFields(ArtifactWorkingCopy workingCopy) {
		// Each extra field is fetched only when the profile asks for it, so unrequested fields
		// cost no SOAP calls.
		if (profile.shouldRetrieve(ArtifactFields.ASSIGNEES)) {
			setAssignments(workingCopy);
		}

		if (profile.shouldRetrieve(ArtifactFields.PARENT_ARTIFACT)) {
			setParentTaskLink(workingCopy);
		}

		if (profile.shouldRetrieve(ArtifactFields.WORKLOGS)) {
			handleWorklogs(workingCopy);
		}

	}

	private void setAssignments(ArtifactWorkingCopy workingCopy) {
		Field<List<PersonHandle>> assigneesField = workingCopy.getSchema().getField(ArtifactFields.ASSIGNEES);
		// Assignees are set only when the schema declares a multi-value assignees field; otherwise
		// the attribute is left untouched.
		if (assigneesField != null && assigneesField.isMultiValue()) {
			CaPpmGetAssignmentsHandler handler = new CaPpmGetAssignmentsHandler(soapClient, authState, service);
			List<PersonHandle> assignees = handler.getAssignees(workingCopy.getAttributeChecked(CaPpmArtifactFields.ID));
			workingCopy.setAttribute(ArtifactFields.ASSIGNEES, assignees);
		}
	}

	private void setParentTaskLink(ArtifactWorkingCopy workingCopy) {
		CaPpmGetParentTaskHandler getParentTaskHandler = new CaPpmGetParentTaskHandler(soapClient, service, repository,
				authState);

		// The project template attribute serves as the project scope. For a root-level task the
		// handler returns null, which is stored as the parent.
		ArtifactLink parentTask = getParentTaskHandler.getParentTaskLink(
				workingCopy.getAttributeChecked(CaPpmArtifactFields.PROJECT_TEMPLATE),
				Preconditions.checkNotNull(taskRecord));
		workingCopy.setAttribute(ArtifactFields.PARENT_ARTIFACT, parentTask);
	}

	private void handleWorklogs(ArtifactWorkingCopy workingCopy) {
		CaPpmRetrieveWorklogsHandler worklogsHandler = new CaPpmRetrieveWorklogsHandler(soapClient, authState,
				repoState, repository);

		List<Worklog> worklogs = worklogsHandler.fetchWorklogs(workingCopy.toHandle(),
				createWorklogsBuilder(workingCopy), getWorklogEntityBuilderProvider(workingCopy));
		workingCopy.setAttribute(ArtifactFields.WORKLOGS, worklogs);
	}

	/**
	 * The anonymous provider binds the working copy, so each worklog builder is created through
	 * the inherited factories for this artifact.
	 */
	private WorklogBuilderProvider getWorklogEntityBuilderProvider(final ArtifactWorkingCopy workingCopy) {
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

	/**
	 * A supplier lets the worklogs handler create builders on demand, each keyed by this task's
	 * ID.
	 */
	protected Supplier<CaPpmWorklogsBuilder> createWorklogsBuilder(final ArtifactWorkingCopy workingCopy) {
		return () -> new CaPpmWorklogForTasksBuilder(workingCopy.getAttributeChecked(CaPpmArtifactFields.ID), service);
	}

}
