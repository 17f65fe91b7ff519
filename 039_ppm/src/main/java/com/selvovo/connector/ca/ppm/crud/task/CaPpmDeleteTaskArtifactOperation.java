/*
 * Deletes a task artifact and then confirms that the deletion took effect. Handles whose type is
 * not the task type are rejected before any SOAP call. For a task, the full record is fetched,
 * handed to the task writer for deletion, and the same fetcher then looks the task up again. If it
 * still exists, a RetryOperationException wrapping a ConnectorException is thrown. All
 * collaborators are injected fields.
 */
package com.selvovo.connector.ca.ppm.crud.task;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetTaskResponseRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmTask;

import javax.inject.Inject;

public class CaPpmDeleteTaskArtifactOperation extends DeleteArtifactOperation {

	@Inject
	protected SoapClient soapClient;

	@Inject
	protected ArtifactService service;

	@Inject
	protected ArtifactRepository repository;

	@Inject
	protected AuthenticationStateProvider authState;

	@Inject
	protected RepositoryStateProvider repoState;

	@Inject
	protected ArtifactOptionsProvider optionsProvider;

	@Override
	protected void deleteArtifact(ArtifactHandle handle) {
		checkType(handle);

		CaPpmTasksFetcher taskFetcher = new CaPpmTasksFetcher(soapClient, authState);
		// The writer's delete takes the full task record, not the handle, so the full record is
		// fetched first.
		CaPpmGetTaskResponseRecord task = taskFetcher.fetchFullTaskChecked(handle);

		deleteTask(task);
		// Runs only after deleteTask returns, so the lookup sees the server state after the delete
		// request.
		verifyDeletion(handle, taskFetcher);
	}

	private void checkType(ArtifactHandle handle) {
		ValueWithLabel type = handle.getAttributeChecked(ArtifactFields.TYPE);
		if (!CaPpmTask.TASK_TYPE.equals(type)) {
			// The exception message includes the rejected type's label.
			throw new UnsupportedOperationException("Cannot delete objects of type " + type.getLabel());
		}
	}

	private void deleteTask(CaPpmGetTaskResponseRecord task) {
		new CaPpmTaskWriter(soapClient, service, repository, authState, repoState, optionsProvider)
				.deleteArtifact(task);
	}

	private void verifyDeletion(ArtifactHandle handle, CaPpmTasksFetcher taskFetcher) {
		// A non-null partial task means the task is still present even though the delete call
		// returned normally.
		if (taskFetcher.fetchPartialTask(handle) != null) {
			throw new RetryOperationException(
					new ConnectorException(
							"Artifact deletion failed for unknown reason. "
									+ "Deletion request returned with successful response, but task cannot be deleted. Please try again."));
		}
	}
}
