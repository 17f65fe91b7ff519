/*
 * Supplies an empty containment schema, applied as a conditional operation only when
 * JiraIsContainmentNotSupported holds, so artifacts in that case get no project, type or parent
 * folder containment fields.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.containment.DefineContainmentSchemaOperation;
import com.selvovo.connector.atlassian.jira.condition.JiraIsContainmentNotSupported;

import java.util.Collections;
import java.util.List;

@ConditionalOperation(JiraIsContainmentNotSupported.class)
public class JiraNoOpContainmentSchema extends DefineContainmentSchemaOperation {
	@Override
	protected List<Field<?>> defineSchema(ArtifactSchemaScope artifactSchemaScope) {
		return Collections.emptyList();
	}
}
