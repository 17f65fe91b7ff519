/*
 * Creates an agile sprint by posting a flat string map to the sprint endpoint, then turns the
 * returned id response into a handle. The map is built by JiraNonStandardArtifactConverter from
 * the writable fields of the artifact's schema, so read-only fields are never offered to it.
 */
package com.selvovo.connector.atlassian.jira.crud.create;

import com.google.inject.Inject;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.condition.JiraIsSprint;
import com.selvovo.connector.atlassian.jira.convert.JiraNonStandardArtifactConverter;
import com.selvovo.connector.atlassian.jira.model.JiraIdResponse;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@ConditionalOperation(value = JiraIsSprint.class)
public class JiraSprintCreateArtifactOperation extends CreateArtifactOperation {

	@Inject
	private RestClient client;

	@Inject
	private Conversions conversions;

	@Override
	protected ArtifactHandle createArtifact(ArtifactDelta delta) {
		JiraIdResponse response = createSprint(delta);
		return createHandleFromResponse(delta, response);
	}

	private JiraIdResponse createSprint(ArtifactDelta delta) {
		// doPost returns the decoded body directly, so no getPayload call is needed here.
		return client.doPost("/rest/agile/1.0/sprint", JiraIdResponse.class, createPayload(delta));
	}

	private Map<String, String> createPayload(ArtifactDelta delta) {
		return new JiraNonStandardArtifactConverter(conversions).createPayload(delta, getFieldsForPayload(delta));
	}

	private Set<Field<?>> getFieldsForPayload(ArtifactDelta delta) {
		Artifact artifact = delta.toArtifact();
		// Fields come from the whole schema, not only the ones changed in the delta; only
		// read-only fields are filtered out.
		return artifact.getSchema().getFields().stream().filter(field -> !field.isReadOnly())
				.collect(Collectors.toSet());
	}

	private ArtifactHandle createHandleFromResponse(ArtifactDelta delta, JiraIdResponse response) {
		// This overload of createHandle takes the response object itself rather than an id string.
		return new JiraHandleStrategy().createHandle(response, delta.toArtifact(), newHandleBuilder());
	}

}
