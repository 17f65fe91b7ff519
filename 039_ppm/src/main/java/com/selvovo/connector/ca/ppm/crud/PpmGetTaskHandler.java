/*
 * Looks up one task record over SOAP. For an artifact that exists on the server it searches by
 * internal ID, and for one that does not yet it searches by project plus external ID. Each lookup
 * builds a task filter with PpmTaskQueryBuilder and wraps it in a single-result NSQL request.
 * doCall sends that request with an authentication header taken from the shared authentication
 * state. The returned records are then checked: an internal-ID miss throws
 * ArtifactNotFoundException, while an external-ID miss yields null.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapRequest;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.model.PpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetTaskResponse;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetTaskResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.PpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.PpmTaskQueryBuilder;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.PpmTask;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class PpmGetTaskHandler {
	private final SoapClient soapClient;
	private final AuthenticationStateProvider authState;
	
	public PpmGetTaskHandler(SoapClient soapClient, AuthenticationStateProvider authState) {
		this.soapClient = soapClient;
		this.authState = authState;
	}
	
	
	/**
	 * Wraps getTaskRecord in Guava checkNotNull, so a null result throws NullPointerException
	 * instead of being returned; a null result comes from an uncreated artifact whose external ID
	 * matched no task in its project.
	 */
	PpmGetTaskResponseRecord getTaskRecordChecked(Artifact artifact) {
		return Preconditions.checkNotNull(getTaskRecord(artifact));
	}
	
	@Nullable
	PpmGetTaskResponseRecord getTaskRecord(Artifact artifact) {
		// A created artifact carries the internal PPM ID, so that ID alone identifies it. Before
		// creation only the project and external ID are known, so those two attributes must be
		// present instead.
		if (artifact.isCreated()) {
			Long taskId = artifact.getAttributeChecked(PpmArtifactFields.ID);
			return getTaskByInternalId(taskId);
		}

		ValueWithLabel project = artifact.getAttributeChecked(ArtifactFields.PROJECT);
		String externalId = artifact.getAttributeChecked(PpmTask.externalId().create());
		return getTaskByExternalId(project, externalId);
	}

	PpmGetTaskResponseRecord getTaskByInternalId(final Long internalTaskId) {
		PpmTaskQueryBuilder filterBuilder = PpmTaskQueryBuilder.forRetrieve().internalTaskId(internalTaskId);
		PpmNsqlRequest<?> getTasksRequest = PpmNsqlRequest.forSingleResult(filterBuilder.toFilter());

		PpmGetTaskResponse response = doCall(getTasksRequest);

		return getSingleTaskByInternalId(response, internalTaskId);
	}

	/**
	 * Zero records throw ArtifactNotFoundException, exactly one is returned, and two or more fail
	 * checkState with IllegalStateException. The size check comes first, so duplicates are
	 * reported before the empty case is tested.
	 */
	private PpmGetTaskResponseRecord getSingleTaskByInternalId(PpmGetTaskResponse response, Long internalTaskId) {
		List<PpmGetTaskResponseRecord> tasks = response.getRecords();

		// MessageFormat renders a bare {0} Long with grouping separators, so ID 12345 appears as
		// "12,345" in the message. The message string is built even when the check passes.
		Preconditions.checkState(tasks.size() <= 1,
				MessageFormat.format("Multiple tasks with (internal) ID {0} found", internalTaskId));
		if (tasks.size() == 0) {
			throw new ArtifactNotFoundException();
		}

		return tasks.get(0);
	}

	@Nullable
	private PpmGetTaskResponseRecord getTaskByExternalId(ValueWithLabel project, String externalTaskId) {
		PpmTaskQueryBuilder filterBuilder = PpmTaskQueryBuilder.forRetrieve().externalTaskId(externalTaskId)
				.project(project);
		PpmNsqlRequest<?> getTasksRequest = PpmNsqlRequest.forSingleResult(filterBuilder.toFilter());

		PpmGetTaskResponse response = doCall(getTasksRequest);

		return getSingleTaskByExternalId(response, project, externalTaskId);
	}

	@Nullable
	private PpmGetTaskResponseRecord getSingleTaskByExternalId(PpmGetTaskResponse response, ValueWithLabel project,
			String externalTaskId) {
		List<PpmGetTaskResponseRecord> tasks = response.getRecords();

		Preconditions.checkState(tasks.size() <= 1,
				MessageFormat.format("Multiple tasks with ID {0} found in {1}", externalTaskId, project.getLabel()));

		// Unlike the internal-ID path, an empty result returns null rather than throwing, which
		// lets getTaskRecord report a task that does not exist yet.
		return ((tasks.size() == 0) ? null : tasks.get(0));
	}

	/**
	 * Each call creates a fresh SoapRequest and attaches a header built from the current
	 * authentication state at the time of the call, so no request object is reused between
	 * lookups.
	 */
	private PpmGetTaskResponse doCall(PpmNsqlRequest<?> getTasksRequest) {
		SoapRequest call = soapClient.createCall("");
		call.soapHeader(PpmAuthenticationHeader.auth(authState));
		return call.execute(PpmGetTaskResponse.class, getTasksRequest).getBody();
	}
}
