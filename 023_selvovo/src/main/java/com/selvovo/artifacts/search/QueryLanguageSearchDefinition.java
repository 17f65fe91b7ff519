/*
 * Holds a query-language search: a root logical expression, the artifact scope it runs in, and the
 * capabilities used to evaluate it. The constructor builds a combined schema for the superclass,
 * with capability fields followed by the scope's schema fields, and then copies attributes with
 * equivalent fields from the scope onto the new definition. Instances come from the builder
 * because the constructor is protected. equals checks the superclass first and then the class and
 * all three fields, and hashCode mixes those fields with the search type and the superclass value
 * hash.
 */
package com.selvovo.artifacts.search;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.EntityAttributeCopier;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.schema.DefaultSchema;
import com.selvovo.internal.artifacts.search.DefaultQueryLanguageSearchDefinitionFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Defines a search using a query-language-like interface where the search is defined using expressions and operators
 * over schema fields.
 */
@NoExtend
public class QueryLanguageSearchDefinition extends SearchDefinition {

	private final LogicalExpression rootExpression;
	private final ArtifactSchemaScope scope;
	private final QueryLanguageCapabilities capabilities;

	/**
	 * Use {@link QueryLanguageSearchDefinitionBuilder} instead.
	 * 
	 * @param expression
	 *            to evaluate
	 * @param scope
	 *            to apply to the search
	 * @param capabilities
	 *            to use when evaluating the search
	 */
	protected QueryLanguageSearchDefinition(LogicalExpression expression, ArtifactSchemaScope scope,
			QueryLanguageCapabilities capabilities) {
		// The schema must exist before super runs, so it is assembled in a static helper instead
		// of from instance state.
		super(DefaultQueryLanguageSearchDefinitionFactory.QUERY_LANGUAGE_SEARCH_TYPE, asSchema(capabilities, scope));
		EntityAttributeCopier.from(scope).to(this).equivalentFieldsOnly().copy();
		this.rootExpression = expression;
		this.scope = scope;
		this.capabilities = capabilities;
	}

	/**
	 * The list keeps order and does not remove duplicates: for example, 2 supported fields plus 3
	 * scope fields give a 5-entry list, with the capability fields first.
	 */
	private static Schema asSchema(QueryLanguageCapabilities capabilities, ArtifactSchemaScope scope) {
		List<Field<?>> schemaFields = new ArrayList<Field<?>>();
		schemaFields.addAll(capabilities.getSupportedFields());
		schemaFields.addAll(scope.getSchema().getFields());
		return new DefaultSchema(schemaFields, false);
	}

	/**
	 * Gets the root expression of this definition.
	 * 
	 * @return expression
	 */
	public LogicalExpression getExpression() {
		return rootExpression;
	}

	public ArtifactSchemaScope getArtifactSchemaScope() {
		return scope;
	}

	public QueryLanguageCapabilities getCapabilities() {
		return capabilities;
	}

	@Override
	public QueryLanguageSearchDefinition copy() {
		// The copy shares the same three references, and its superclass attributes are copied
		// again from the scope, not from this instance.
		return new QueryLanguageSearchDefinition(rootExpression, scope, capabilities);
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		// The cast is reached only after super.equals has accepted obj; checkNotNull turns the
		// @Nullable parameter into a non-null reference.
		QueryLanguageSearchDefinition other = Preconditions.checkNotNull((QueryLanguageSearchDefinition) obj);
		return Objects.equals(getClass(), other.getClass()) && Objects.equals(rootExpression, other.rootExpression)
				&& Objects.equals(scope, other.scope) && Objects.equals(capabilities, other.capabilities);
	}

	@Override
	public int hashCode() {
		// Uses the fields compared in equals, plus superclass state, so that equal definitions
		// produce equal hashes.
		return Objects.hash(rootExpression, scope, capabilities, getClass(), getSearchType(), valueHashCode());
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(QueryLanguageSearchDefinition.class).add("searchType", getSearchType())
				.add("searchSchema", getSchema()).add("scope", getArtifactSchemaScope())
				.add("rootExpression", rootExpression).toString();
	}
}
