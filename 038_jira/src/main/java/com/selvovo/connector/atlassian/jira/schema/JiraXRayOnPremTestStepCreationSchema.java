/*
 * Supplies the test-step creation schema when the JiraIsXRayOnPrem condition holds. On each call
 * it builds a fresh JiraXRayTestStepSchemaBuilder around the injected RestClient and returns its
 * creation field list for the scope, so the client must be injected before defineSchema runs.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.testmanagement.DefineTestStepCreationSchemaOperation;
import com.selvovo.connector.atlassian.jira.condition.JiraIsXRayOnPrem;

import java.util.List;

import javax.inject.Inject;

@ConditionalOperation(value = JiraIsXRayOnPrem.class)
public class JiraXRayOnPremTestStepCreationSchema extends DefineTestStepCreationSchemaOperation {

	@Inject
	private RestClient client;

	@Override
	protected List<Field<?>> defineSchema(ArtifactSchemaScope context) {
		return new JiraXRayTestStepSchemaBuilder(client).defineCreationSchema(context);
	}
}
