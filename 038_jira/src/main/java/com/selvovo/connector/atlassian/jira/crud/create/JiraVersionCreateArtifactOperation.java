/*
 * Creates a Jira version for artifacts that match the version condition. It converts the
 * artifact's version model fields into a string map and posts it to the version endpoint, and
 * doCreate returns the parsed id response.
 */
package com.selvovo.connector.atlassian.jira.crud.create;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.connector.atlassian.jira.condition.JiraIsVersionArtifact;
import com.selvovo.connector.atlassian.jira.model.JiraIdResponse;
import com.selvovo.connector.atlassian.jira.schema.JiraVersionFields;

import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

@ConditionalOperation(JiraIsVersionArtifact.class)
public class JiraVersionCreateArtifactOperation extends JiraNonStandardArtifactCreateOperation {
	@Inject
	private RestClient client;
	@Inject
	private Conversions conversions;

	@Override
	protected JiraIdResponse doCreate(ArtifactDelta delta) {
		Map<String, String> payload = getPayload(conversions, delta, getFieldsForPayload(delta));
		return client.doPost("{#basepath}/version", JiraIdResponse.class, payload);
	}

	private Set<Field<?>> getFieldsForPayload(ArtifactDelta delta) {
		// Takes every field in the artifact's schema, not only the changed ones, and keeps only
		// those that JiraVersionFields marks as model fields. The payload therefore covers the
		// whole version model.
		return FieldIterable.from(delta.toArtifact().getSchema().getFields()).filter(JiraVersionFields.isModelField())
				.toSet();
	}

}
