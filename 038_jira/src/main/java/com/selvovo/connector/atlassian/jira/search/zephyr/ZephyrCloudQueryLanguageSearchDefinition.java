/*
 * Declares what query-language searches on Zephyr Cloud test executions may contain, when
 * JiraIsCloudTestExecution holds. Only assignee and execution status are searchable, and
 * conditions may be combined with AND and OR. Results cannot be ordered by modification. Each
 * field carries its query-language name under the QL_NAME property.
 */
package com.selvovo.connector.atlassian.jira.search.zephyr;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.search.ConditionOperator;
import com.selvovo.artifacts.search.LogicalExpressionCapabilities;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.search.DefineQueryLanguageSearchDefinitionOperation;
import com.selvovo.artifacts.spi.search.OperatorCapabilities;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.condition.JiraIsCloudTestExecution;
import com.selvovo.connector.atlassian.jira.schema.ZephyrFieldTemplates;
import com.selvovo.connector.atlassian.jira.search.JiraQueryLanguageSearchDefinition;

import java.util.List;

@ConditionalOperation(JiraIsCloudTestExecution.class)
public class ZephyrCloudQueryLanguageSearchDefinition extends DefineQueryLanguageSearchDefinitionOperation {
	/**
	 * Private to this definition; it allows EMPTY on top of equality, so assignee can be tested
	 * for having no value.
	 */
	private static final Field<PersonHandle> ASSIGNEE = Fields.newPersonHandleField().mapsTo(ArtifactFields.ASSIGNEE)
			.identity("assignedToId").property(JiraQueryLanguageSearchDefinition.QL_NAME, "assignee").create();
	/**
	 * Public so other code can refer to it. defineSupportedOperators matches it with equals to
	 * narrow its operators.
	 */
	public static final Field<ValueWithLabel> EXECUTION_STATUS = Fields.newValueWithLabelField().mapsTo(
			ZephyrFieldTemplates.TEST_EXECUTION_STATUS).property(JiraQueryLanguageSearchDefinition.QL_NAME, "executionStatus").create();

	@Override
	protected LogicalExpressionCapabilities defineSupportedExpressions(ArtifactSchemaScope scope) {
		return newLogicalExpressionCapabilities().supportsAnd().supportsOr().create();
	}

	@Override
	protected OperatorCapabilities defineSupportedOperators(ArtifactSchemaScope scope, Field<?> field) {
		// Execution status allows only EQUALS and NOT_EQUALS. Every other field, which here means
		// assignee, falls through and also gets EMPTY.
		if (field.equals(EXECUTION_STATUS)) {
			return OperatorCapabilities.supports(ConditionOperator.EQUALS, ConditionOperator.NOT_EQUALS);
		}
		return OperatorCapabilities.supports(ConditionOperator.EQUALS, ConditionOperator.NOT_EQUALS,
				ConditionOperator.EMPTY);
	}

	@Override
	protected List<Field<?>> defineSearchDefinition(ArtifactSchemaScope scope) {
		return Lists.<Field<?>> newArrayList(ASSIGNEE, EXECUTION_STATUS);
	}

	@Override
	protected boolean supportsModificationOrder(ArtifactSchemaScope scope) {
		// False tells the framework that this search cannot order its results by modification.
		return false;
	}
}
