package com.selvovo.artifacts.spi.search;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.search.LogicalExpressionCapabilities;
import com.selvovo.artifacts.search.QueryLanguageCapabilities;
import com.selvovo.artifacts.spi.Cacheable;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.OperationCacheScope;
import com.selvovo.internal.artifacts.FieldFinder;
import com.selvovo.internal.artifacts.schema.SchemaValidations;
import com.selvovo.internal.artifacts.schema.SupportedFieldTypes;
import com.selvovo.internal.artifacts.search.DefaultQueryLanguageCapabilities;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Marked cacheable at schema scope. Every define method receives only that scope.
 */
@Cacheable(OperationCacheScope.SCHEMA_SCOPE)
public abstract class DefineQueryLanguageSearchDefinitionOperation extends Operation<QueryLanguageCapabilities> {

	/**
	 * The injected scope is passed to every define method and to the field validations.
	 */
	@Inject
	private ArtifactSchemaScope scope;

	/**
	 * Define the search definition.
	 * <p>
	 * Subclasses must either override {@link #defineSearchDefinition(ArtifactSchemaScope)} or declare all fields
	 * statically declared in the same class.
	 */
	@Override
	@Blocking
	public final QueryLanguageCapabilities call() {
		// Fields are collected and validated before operators are requested, so
		// defineSupportedOperators only sees checked fields. Any failed check throws before a
		// result is built.
		List<Field<?>> fields = collectFields();
		LogicalExpressionCapabilities expressionCapabilities = collectCapabilities();
		Map<Field<?>, OperatorCapabilities> fieldsWithOperators = collectOperators(fields);

		return new DefaultQueryLanguageCapabilities(fieldsWithOperators, expressionCapabilities,
				supportsModificationOrder(scope));
	}

	private List<Field<?>> collectFields() {
		List<Field<?>> fields = defineSearchDefinition(scope);
		checkFields(fields);
		return fields;
	}

	private LogicalExpressionCapabilities collectCapabilities() {
		LogicalExpressionCapabilities expressionCapabilities = defineSupportedExpressions(scope);
		checkExpressionCapabilities(expressionCapabilities);
		return expressionCapabilities;
	}

	private Map<Field<?>, OperatorCapabilities> collectOperators(List<Field<?>> fields) {
		// ImmutableMap.Builder keeps insertion order, and build() throws IllegalArgumentException
		// on duplicate keys, so a field listed twice fails here.
		ImmutableMap.Builder<Field<?>, OperatorCapabilities> fieldsWithOperators = ImmutableMap.builder();
		for (Field<?> field : fields) {
			OperatorCapabilities operators = defineSupportedOperators(scope, field);
			// A null result throws IllegalStateException naming the field. Non-emptiness is
			// enforced by the OperatorCapabilities.supports factories.
			Preconditions.checkState(operators != null,
					"OperatorCapabilities must support at least one operator for field %s",
					field.logIdentity());
			fieldsWithOperators.put(field, operators);
		}
		return fieldsWithOperators.build();
	}

	private void checkExpressionCapabilities(LogicalExpressionCapabilities expressionCapabilities) {
		Preconditions.checkState(
				expressionCapabilities != null,
				"Must provide expressionCapabilities");
	}

	private void checkFields(List<Field<?>> fields) {
		// A null list throws NullPointerException, and an empty list throws IllegalStateException.
		Preconditions.checkNotNull(fields, "Fields must not be null");
		Preconditions.checkState(!fields.isEmpty(), "Fields must not be empty");
		SchemaValidations.checkAllFieldsHaveSupportedType(fields,
				SupportedFieldTypes.QUERY_LANGUAGE_SEARCH_DEFINITION_FIELD_TYPES);
		SchemaValidations.checkAllFieldsAreWritable(fields);
		SchemaValidations.checkArtifactSchemaScopeSchemaNotIncludedInQueryLanguageSearchDefinition(scope, fields);
	}

	/**
	 * Get a list of Fields supported in this query. Subclasses that use FieldBuilder to
	 * declare fields as static final need not override this method. Such fields will be automatically
	 * collected. Subclasses that build fields dynamically need to override this
	 * method.
	 */
	@Blocking
	protected List<Field<?>> defineSearchDefinition(ArtifactSchemaScope scope) {
		return new FieldFinder(this, DefineQueryLanguageSearchDefinitionOperation.class).allDeclaredFields();
	}

	/**
	 * Get the query language features supported by this definition.
	 *
	 */
	protected abstract LogicalExpressionCapabilities defineSupportedExpressions(ArtifactSchemaScope scope);

	/**
	 * Get the operators supported by this field. Must return a non-null object with at least one value.
	 *
	 */
	protected abstract OperatorCapabilities defineSupportedOperators(ArtifactSchemaScope scope, Field<?> field);

	/**
	 * Returns true if this search definition supports ordered results.
	 * <p>
	 * Defaults to true.
	 */
	protected boolean supportsModificationOrder(ArtifactSchemaScope scope) {
		return true;
	}

	/**
	 * Returns a fresh builder on every call, so settings are never shared between definitions.
	 */
	protected final LogicalExpressionCapabilitiesBuilder newLogicalExpressionCapabilities() {
		return new LogicalExpressionCapabilitiesBuilder();
	}

	@Override
	public final String getDescription() {
		// This always returns the base class's simple name, even for subclasses, because it uses
		// the class literal rather than getClass().
		return DefineQueryLanguageSearchDefinitionOperation.class.getSimpleName();
	}
}
