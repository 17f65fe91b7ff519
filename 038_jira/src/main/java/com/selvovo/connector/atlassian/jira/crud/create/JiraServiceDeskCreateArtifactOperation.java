/*
 * Creates a Jira Service Desk request through the service desk REST API instead of the standard
 * issue endpoint. The service desk id and the request type id come from named properties on the
 * project and type values. The project and type fields are removed from the converted field list,
 * because those two ids carry that information. The returned issue id goes back to the shared base
 * flow, which waits on it and builds the handle.
 */
package com.selvovo.connector.atlassian.jira.crud.create;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.atlassian.jira.condition.JiraIsServiceDeskType;
import com.selvovo.connector.atlassian.jira.model.JiraFieldValue;
import com.selvovo.connector.atlassian.jira.model.servicedesk.JiraCreateServiceDeskIssueRequest;
import com.selvovo.connector.atlassian.jira.model.servicedesk.JiraCreateServiceDeskIssueResponse;
import com.selvovo.connector.atlassian.jira.schema.JiraServiceDeskArtifactCreationSchema;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Create operation for Jira Service Desk artifacts.
 */
@ConditionalOperation(JiraIsServiceDeskType.class)
@SuppressWarnings("nls")
public class JiraServiceDeskCreateArtifactOperation extends JiraStandardAbstractCreateArtifactOperation {

	/**
	 * These identities are compared with JiraFieldValue ids, and any field whose id matches is
	 * dropped from the request fields.
	 */
	private static final Set<String> SERVICE_DESK_CREATION_FIELD_IDS_TO_OMIT = ImmutableSet
			.of(JiraServiceDeskArtifactCreationSchema.PROJECT.getIdentity(),
					JiraServiceDeskArtifactCreationSchema.TYPE.getIdentity());

	@Override
	@Nullable
	protected String createArtifact(List<JiraFieldValue> jiraFieldValues, ArtifactDelta artifactDelta) {
		Artifact artifactFromDelta = artifactDelta.toArtifact();

		// Both ids are read from properties of the project and type attributes;
		// getAttributeChecked means those attributes must be set on the artifact.
		String serviceDeskId = artifactFromDelta.getAttributeChecked(ArtifactFields.PROJECT)
				.getProperty("service-desk-id");
		String requestTypeId = artifactFromDelta.getAttributeChecked(ArtifactFields.TYPE)
				.getProperty("request-type-id");

		List<JiraFieldValue> fieldsFilteredForServiceDeskCreation = jiraFieldValues.stream()
				.filter(f -> !SERVICE_DESK_CREATION_FIELD_IDS_TO_OMIT.contains(f.getId())).collect(Collectors.toList());

		JiraCreateServiceDeskIssueRequest serviceDeskIssue = new JiraCreateServiceDeskIssueRequest(serviceDeskId,
				requestTypeId, fieldsFilteredForServiceDeskCreation);

		RestRequest request = client.createPost("/rest/servicedeskapi/request");

		JiraCreateServiceDeskIssueResponse response = request
				.execute(JiraCreateServiceDeskIssueResponse.class, serviceDeskIssue)
				.getPayload();

		// A null issue id makes the base class throw a ConnectorException instead of building a
		// handle.
		return response.getIssueId();
	}

}
