/*
 * Supplies the test-step schema when the JiraIsXRayOnPrem condition holds. On each call it builds
 * a fresh JiraXRayTestStepSchemaBuilder from the injected RestClient and returns its field list
 * for the given scope, so injection must finish before defineSchema is called.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.testmanagement.DefineTestStepSchemaOperation;
import com.selvovo.connector.atlassian.jira.condition.JiraIsXRayOnPrem;

import java.util.List;

import javax.inject.Inject;

@ConditionalOperation(value = JiraIsXRayOnPrem.class)
public class JiraXRayOnPremTestStepSchema extends DefineTestStepSchemaOperation {

	@Inject
	private RestClient client;

	@Override
	protected List<Field<?>> defineSchema(ArtifactSchemaScope context) {
		return new JiraXRayTestStepSchemaBuilder(client).defineSchema(context);
	}
}
