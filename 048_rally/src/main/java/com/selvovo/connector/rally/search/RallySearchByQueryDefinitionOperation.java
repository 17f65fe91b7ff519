/*
 * Declares what the query-language search accepts for a schema scope. It allows AND and OR at any
 * nesting depth and gives each field type a set of operators. It builds the field list from the
 * retrieved query-search schema, filtered for the scope's artifact type, and disables modification
 * ordering for changesets and test case results. The injected services are used only to build the
 * schema retriever.
 */
package com.selvovo.connector.rally.search;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.search.ConditionOperator;
import com.selvovo.artifacts.search.LogicalExpressionCapabilities;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.search.DefineQueryLanguageSearchDefinitionOperation;
import com.selvovo.artifacts.spi.search.OperatorCapabilities;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.options.RallyType;
import com.selvovo.connector.rally.schema.RallyFields;
import com.selvovo.connector.rally.schema.RallySchemaRetriever;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class RallySearchByQueryDefinitionOperation extends DefineQueryLanguageSearchDefinitionOperation {

	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private ArtifactOptionsProvider optionsProvider;

	@Inject
	private ArtifactService artifactService;

	@Override
	protected LogicalExpressionCapabilities defineSupportedExpressions(ArtifactSchemaScope scope) {
		// Integer.MAX_VALUE as the nesting limit lets expressions nest as deep as the converter's
		// recursion allows.
		return newLogicalExpressionCapabilities().supportsAnd()
				.supportsOr().nestingLimit(Integer.MAX_VALUE).create();
	}

	@Override
	protected OperatorCapabilities defineSupportedOperators(ArtifactSchemaScope scope, Field<?> field) {
		OperatorCapabilities operatorCapabilities;
		// These operator sets correspond to what RallyQueryLogicalExpressionConverter can
		// translate. String fields alone get CONTAINS, and Boolean fields get no empty checks.
		if (field.getType().equals(String.class)) {
			operatorCapabilities = OperatorCapabilities.supports(ConditionOperator.EQUALS, ConditionOperator.NOT_EQUALS,
					ConditionOperator.CONTAINS, ConditionOperator.EMPTY, ConditionOperator.NOT_EMPTY);
		} else if (field.getType().equals(PersonHandle.class) || field.getType().equals(ValueWithLabel.class)) {
			operatorCapabilities = OperatorCapabilities.supports(ConditionOperator.EQUALS, ConditionOperator.NOT_EQUALS, ConditionOperator.EMPTY, ConditionOperator.NOT_EMPTY);
		} else if (field.getType().equals(Boolean.class)) {
			operatorCapabilities = OperatorCapabilities.supports(ConditionOperator.EQUALS, ConditionOperator.NOT_EQUALS);
		} else if (RallySupportedFieldFilter.isSupportedComponentType(field)) {
			operatorCapabilities = OperatorCapabilities.supports(ConditionOperator.CONTAINS, ConditionOperator.EMPTY, ConditionOperator.NOT_EMPTY);
		} else {
			// Remaining types, such as dates and numbers, add LESS_THAN and GREATER_THAN for range
			// comparisons.
			operatorCapabilities = OperatorCapabilities.supports(ConditionOperator.EQUALS, ConditionOperator.NOT_EQUALS,
					ConditionOperator.GREATER_THAN, ConditionOperator.LESS_THAN, ConditionOperator.EMPTY, ConditionOperator.NOT_EMPTY);
		}
		return operatorCapabilities;
	}

	@Override
	protected List<Field<?>> defineSearchDefinition(ArtifactSchemaScope scope) {
		List<Field<?>> rallyFields = new RallySchemaRetriever(client, repository, optionsProvider, scope,
				artifactService).retrieveFields(
				RallySchemaRetriever.RallySchemaRetrievalType.QUERY_SEARCH_SCHEMA);

		// Filter fields depending on artifact type
		ValueWithLabel type = scope.getAttributeChecked(RallyFields.TYPE);
		// The unfiltered field list goes to the filter too, so each field can be judged against
		// the other fields as well as the type.
		return rallyFields.stream().filter(f -> RallySupportedFieldFilter.filter(f, type, rallyFields))
				.collect(Collectors.toList());
	}

	@Override
	protected boolean supportsModificationOrder(ArtifactSchemaScope scope) {
		// Changesets and test case results are the only scopes that report no modification order.
		return !(RallyType.isChangeset(scope) || RallyType.isTestCaseResult(scope));
	}
}
