/*
 * Declares which fields and operators query-language search offers for Jira artifacts, guarded by
 * two conditional-operation classes. The field list comes from the REST field endpoint. Each entry
 * flagged searchable is converted to a Field through JiraFieldConverters and tagged under QL_NAME
 * with its JQL name, which JiraQueryLanguageBuilder reads back when rendering conditions. Fields
 * are kept only if their type is searchable and the scope's schema does not already contain them.
 * Operators are chosen per field type and line up with the builder's rendering, e.g. CONTAINS on
 * text becomes ~ and on label lists becomes IN.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPropertyKey;
import com.selvovo.artifacts.search.ConditionOperator;
import com.selvovo.artifacts.search.LogicalExpressionCapabilities;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperations;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.search.DefineQueryLanguageSearchDefinitionOperation;
import com.selvovo.artifacts.spi.search.OperatorCapabilities;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.condition.JiraIsServiceDeskType;
import com.selvovo.connector.atlassian.jira.condition.JiraIsStandardArtifact;
import com.selvovo.connector.atlassian.jira.model.JiraFieldEntry;
import com.selvovo.connector.atlassian.jira.model.JiraFieldSchema;
import com.selvovo.connector.atlassian.jira.model.transform.JiraSchemaBuilder;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactSchemaScope;
import com.selvovo.connector.atlassian.jira.schema.transform.JiraConverterContext;
import com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldConverters;

import java.net.URI;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

@ConditionalOperations({ @ConditionalOperation(JiraIsStandardArtifact.class),
		@ConditionalOperation(JiraIsServiceDeskType.class) })
public class JiraQueryLanguageSearchDefinition extends DefineQueryLanguageSearchDefinitionOperation {

	// Stores the schema's custom value on each created field; it is written only in
	// createFieldWithBuilder.
	private static final FieldPropertyKey<String> CUSTOM_ID = FieldPropertyKey.stringProperty("customId");

	// Holds the field name used inside JQL clauses; JiraQueryLanguageBuilder reads it with
	// getPropertyChecked for every condition.
	public static final FieldPropertyKey<String> QL_NAME = FieldPropertyKey.stringProperty("ql-name");

	// Single-valued types a field may have; list fields are accepted separately when their
	// component type is ValueWithLabel.
	private static final Set<Class<?>> SEARCHABLE_TYPES = ImmutableSet.of(String.class, Date.class, RichText.class,
			Double.class, URI.class, PersonHandle.class, ValueWithLabel.class);

	@Inject
	private RestClient client;

	@Inject
	private RepositoryStateProvider stateProvider;

	// AND and OR are both allowed at any depth, since the nesting limit is Integer.MAX_VALUE.
	@Override
	protected LogicalExpressionCapabilities defineSupportedExpressions(ArtifactSchemaScope scope) {
		return newLogicalExpressionCapabilities() //
				.supportsAnd()//
				.supportsOr() //
				.nestingLimit(Integer.MAX_VALUE) //
				.create();
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected OperatorCapabilities defineSupportedOperators(ArtifactSchemaScope scope, Field<?> field) {
		Class<?> type = field.getType();
		if (type == String.class || type == RichText.class) {
			return OperatorCapabilities.supports(ConditionOperator.CONTAINS, ConditionOperator.EMPTY,
					ConditionOperator.NOT_EMPTY);
		} else if (type == List.class) {
			return OperatorCapabilities.supports(ConditionOperator.CONTAINS, ConditionOperator.EMPTY,
					ConditionOperator.NOT_EMPTY);
		} else if (type == Date.class || type == Long.class || type == Double.class) {
			return OperatorCapabilities.supports(ConditionOperator.GREATER_THAN,
					ConditionOperator.LESS_THAN,
					ConditionOperator.EMPTY, ConditionOperator.NOT_EMPTY);
		}
		return OperatorCapabilities.supports(ConditionOperator.EQUALS,
				ConditionOperator.NOT_EQUALS, ConditionOperator.EMPTY, ConditionOperator.NOT_EMPTY);
	}

	@Override
	protected List<Field<?>> defineSearchDefinition(ArtifactSchemaScope scope) {
		// The converter context is built for QUERY_LANGUAGE_SCHEMA with its remaining four
		// arguments null.
		JiraConverterContext context = new JiraConverterContext(stateProvider,
				JiraSchemaBuilder.JiraSchemaType.QUERY_LANGUAGE_SCHEMA, null, null, null, null);
		JiraFieldConverters converters = new JiraFieldConverters(context);
		// @formatter:off
		return Arrays.asList(client.doGet("{#basepath}/field", JiraFieldEntry[].class)).stream()
				.filter(JiraFieldEntry::isSearchable).map(field -> asField(field, converters))
				.filter(this::isSearchableField)
				.filter(f -> !scope.getSchema().hasField(f))
				.collect(Collectors.toList());
		// @formatter:on
	}

	@Nullable
	private Field<?> asField(JiraFieldEntry entry, JiraFieldConverters converters) {
		JiraFieldSchema schema = entry.getSchema();
		Field<?> returnValue;
		if (schema != null) {
			FieldBuilder<?, ?> builder = converters.getFieldBuilder(schema);
			if (builder != null) {
				returnValue = createFieldWithBuilder(entry, schema, builder);
			} else {
				returnValue = null;
			}
		} else {
			returnValue = null;
		}
		return returnValue;
	}

	@Nullable
	@VisibleForTesting
	@SuppressWarnings({ "rawtypes", "unchecked" })
	Field<?> createFieldWithBuilder(JiraFieldEntry entry, JiraFieldSchema schema, FieldBuilder<?, ?> builder) {
		String entryId = entry.getId();
		String entryName = entry.getName();
		String entrySearchableName = entry.getSearchableName();
		if (builder.getIdentity() == null && entryId != null) {
			builder.identity(entryId);
		}
		if (builder.getLabel() == null && entryName != null) {
			builder.label(entryName);
		}
		if (requiresTypeDependency(builder)) {
			builder.dependsOn(JiraArtifactSchemaScope.TYPE);
		}
		Field<?> returnValue;
		if (builder.getIdentity() != null && builder.getLabel() != null && entrySearchableName != null) {
			returnValue = ((FieldBuilder) builder).property(QL_NAME, entrySearchableName)
					.property(CUSTOM_ID, schema.getCustom()).create();
		} else {
			returnValue = null;
		}
		return returnValue;
	}

	private boolean requiresTypeDependency(FieldBuilder<?, ?> builder) {
		// True for a single ValueWithLabel or a list whose component type is ValueWithLabel.
		return builder.getType() == ValueWithLabel.class || ValueWithLabel.class.equals(builder.getComponentType());
	}

	private boolean isSearchableField(@Nullable Field<?> field) {
		return field != null && isSearchableType(field);
	}

	private boolean isSearchableType(Field<?> field) {
		return SEARCHABLE_TYPES.contains(field.getType()) || isMultiValueWithLabel(field);
	}

	private boolean isMultiValueWithLabel(Field<?> field) {
		return ValueWithLabel.class.equals(field.getComponentType());
	}
}
