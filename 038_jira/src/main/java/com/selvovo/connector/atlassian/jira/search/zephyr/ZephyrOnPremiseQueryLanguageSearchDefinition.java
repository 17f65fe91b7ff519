/*
 * Tells the search framework which conditions a query-language search over test executions may
 * use. The ConditionalOperation annotation ties it to JiraIsOnPremiseTestExecution. Three fields
 * are offered: assignee, execution status and summary. Each maps to a schema field and carries a
 * QL_NAME property that gives its name in the query. Expressions may combine with AND and OR, and
 * results cannot be ordered by modification.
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
import com.selvovo.connector.atlassian.jira.condition.JiraIsOnPremiseTestExecution;
import com.selvovo.connector.atlassian.jira.schema.ZephyrFieldTemplates;
import com.selvovo.connector.atlassian.jira.search.JiraQueryLanguageSearchDefinition;

import java.util.List;

@ConditionalOperation(JiraIsOnPremiseTestExecution.class)
public class ZephyrOnPremiseQueryLanguageSearchDefinition extends DefineQueryLanguageSearchDefinitionOperation {

	/**
	 * Maps to the standard assignee field under the identity "assignedToId", but is written as
	 * "assignee" in the query.
	 */
	private static final Field<PersonHandle> ASSIGNEE = Fields.newPersonHandleField().mapsTo(ArtifactFields.ASSIGNEE)
			.identity("assignedToId").property(JiraQueryLanguageSearchDefinition.QL_NAME, "assignee").create();
	public static final Field<ValueWithLabel> EXECUTION_STATUS = Fields.newValueWithLabelField().mapsTo(
			ZephyrFieldTemplates.TEST_EXECUTION_STATUS).property(JiraQueryLanguageSearchDefinition.QL_NAME,
					"executionStatus").create();
	private static final Field<String> SUMMARY = Fields.newStringField().mapsTo(ArtifactFields.SUMMARY)
			.property(JiraQueryLanguageSearchDefinition.QL_NAME, "summary").create();

	@Override
	protected LogicalExpressionCapabilities defineSupportedExpressions(ArtifactSchemaScope scope) {
		// Integer.MAX_VALUE as the nesting limit leaves nesting depth effectively unbounded.
		return newLogicalExpressionCapabilities().supportsAnd().supportsOr().nestingLimit(Integer.MAX_VALUE).create();
	}

	@Override
	protected OperatorCapabilities defineSupportedOperators(ArtifactSchemaScope scope, Field<?> field) {
		// Summary can only be tested for being empty, not compared to a value.
		if (field.equals(SUMMARY)) {
			return OperatorCapabilities.supports(ConditionOperator.EMPTY);
		}
		// Status allows equality and inequality only, so an EMPTY test on it is not offered.
		if (field.equals(EXECUTION_STATUS)) {
			return OperatorCapabilities.supports(ConditionOperator.EQUALS, ConditionOperator.NOT_EQUALS);
		}
		// Every other field, here ASSIGNEE, gets equals, not-equals and empty.
		return OperatorCapabilities.supports(ConditionOperator.EQUALS, ConditionOperator.NOT_EQUALS,
				ConditionOperator.EMPTY);
	}

	@Override
	protected List<Field<?>> defineSearchDefinition(ArtifactSchemaScope scope) {
		// A new mutable list is built on each call.
		return Lists.<Field<?>> newArrayList(ASSIGNEE, EXECUTION_STATUS, SUMMARY);
	}

	@Override
	protected boolean supportsModificationOrder(ArtifactSchemaScope scope) {
		// Returning false declares that results cannot be sorted by modification order.
		return false;
	}

}
