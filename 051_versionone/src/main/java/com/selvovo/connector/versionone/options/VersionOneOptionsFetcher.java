/*
 * Builds and runs a paged query for the options of a relation field, narrowed by the values its
 * dependencies hold in a given entity. fetchOptions derives the asset type from the field.
 * getOptionsUrl then selects the summary, picks a sort order, adds one equality condition per
 * dependency and sets the first page to 1000,0. The client then follows the pagination strategy,
 * and the assets become value/label pairs. Dependency values are read from the context entity and
 * converted to the server's attribute form, so every dependency other than the type field must be
 * set there. Iteration fields sort by begin date and filter the project through the schedule's
 * scoped projects, while priority fields sort by descending ID.
 */
package com.selvovo.connector.versionone.options;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.versionone.VersionOneUrlBuilder;
import com.selvovo.connector.versionone.WhereOperator;
import com.selvovo.connector.versionone.convert.VersionOneArtifactConverter;
import com.selvovo.connector.versionone.convert.VersionOneFieldValueConverter;
import com.selvovo.connector.versionone.model.VersionOneAsset;
import com.selvovo.connector.versionone.model.VersionOneAssetAttribute;
import com.selvovo.connector.versionone.model.VersionOneAssetsResponse;
import com.selvovo.connector.versionone.schema.VersionOneFieldProperties;
import com.selvovo.connector.versionone.schema.VersionOneFieldTemplates;
import com.selvovo.connector.versionone.schema.VersionOneFields;
import com.selvovo.connector.versionone.search.VersionOnePaginationStrategy;
import com.selvovo.connector.versionone.search.VersionOneSearchFields;
import com.selvovo.connector.versionone.search.VersionOneSearchProjectOptionsOperation;

import java.util.List;
import java.util.Set;

public class VersionOneOptionsFetcher {

	private static final String TIMEBOX_BEGIN_DATE = "BeginDate";

	/**
	 * This path replaces the project dependency's own identity in the condition when the options
	 * belong to an iteration field.
	 */
	private static final String DEPENDENCY_SCHEDULED_SCOPES = "Schedule.ScheduledScopes";

	private final RestClient client;

	/**
	 * The entity whose current values supply each dependency's filter value; it is fixed at
	 * construction.
	 */
	private final Entity context;

	public VersionOneOptionsFetcher(RestClient client, Entity context) {
		this.client = client;
		this.context = context;
	}

	/**
	 * Loads all options for the given {@code field} and returns them as a list.
	 */
	public List<ValueWithLabel> fetchOptions(Field<?> field) {
		final VersionOneUrlBuilder urlBuilder = getUrlBuilder(field);
		final String optionsUrl = getOptionsUrl(field, urlBuilder, ImmutableSet.<Field<?>> of(VersionOneFields.SUMMARY));
		final List<VersionOneAsset> results = client.doGetPaged(optionsUrl, VersionOneAssetsResponse.class,
				new VersionOnePaginationStrategy(), VersionOneAssetsResponse::getAssets);
		return ValueWithLabels.fromObjects(results);
	}

	private VersionOneUrlBuilder getUrlBuilder(Field<?> field) {
		final String relationType = VersionOneFieldProperties.getRelationFieldType(field);
		return new VersionOneUrlBuilder().forAssetType(relationType);
	}

	/**
	 * The builder is changed in place, so select, sort, conditions and paging must all be set
	 * before buildQueryUrl is called.
	 */
	private String getOptionsUrl(final Field<?> field, VersionOneUrlBuilder builder, Set<Field<?>> selectFields) {
		builder.selectFields(selectFields);
		addSorting(builder, field);
		addWhereClause(builder, field);
		// This is the same 1000,0 paging that the literal project and theme queries use.
		builder.page(1000, 0);
		return builder.buildQueryUrl();
	}

	private void addSorting(VersionOneUrlBuilder builder, final Field<?> field) {
		// The iteration check comes first, so an iteration-type field is sorted by begin date even
		// if its template is priority.
		if (isRelationTypeTimebox(field)) {
			builder.sortByFieldAscending(TIMEBOX_BEGIN_DATE);
		} else if (ArtifactFields.PRIORITY.equals(field.getFieldTemplate())) {
			builder.sortByFieldDescending(VersionOneFields.ID);
		} else {
			builder.sortByFieldAscending(VersionOneFields.ID);
		}
	}

	/**
	 * Adds WHERE clause expressions.
	 */
	private void addWhereClause(VersionOneUrlBuilder builder, Field<?> field) {
		// Each dependency adds at most one condition, and the type dependency is skipped.
		for (Field<?> dependency : field.dependencies()) {
			if (shouldQueryByDependentField(dependency)) {
				addSingleWhereCondition(builder, field, dependency);
			}
		}
	}

	private boolean shouldQueryByDependentField(Field<?> dependentField) {
		return !VersionOneFields.TYPE.equals(dependentField);
	}

	private void addSingleWhereCondition(VersionOneUrlBuilder builder, Field<?> field, Field<?> dependency) {
		String dependencyName;
		if (isProjectDependencyForTimebox(field, dependency)) {
			// special case for timeboxes, which are filtered on the project through the schedule
			dependencyName = DEPENDENCY_SCHEDULED_SCOPES;
		} else {
			dependencyName = dependency.getIdentity();
		}

		// The value is read and converted before the any-project check, so even a dependency that
		// ends up skipped must hold a value in the context.
		String dependencyValue = getDependencyValue(dependency);

		// Choosing "any project" in search means no project restriction, so no condition is added.
		if (isAnyProjectSearchOption(dependency, dependencyValue)) {
			return;
		}

		builder.where(dependencyName, WhereOperator.EQUALS, dependencyValue);
	}

	private boolean isAnyProjectSearchOption(Field<?> dependency, String dependencyValue) {
		return VersionOneSearchFields.SEARCH_PROJECT.equals(dependency)
				&& VersionOneSearchProjectOptionsOperation.ANY_PROJECT.getId().equals(dependencyValue);
	}

	/**
	 * Whether {@code dependency} is a project dependency of a field whose relation type is the Timebox type
	 * "Iteration"; such a dependency is filtered through {@link #DEPENDENCY_SCHEDULED_SCOPES}.
	 */
	private boolean isProjectDependencyForTimebox(Field<?> field, Field<?> dependency) {
		return isRelationTypeTimebox(field)
				&& (VersionOneFields.PROJECT.equals(dependency) || VersionOneFields.LEGACY_PROJECT.equals(dependency));
	}

	private boolean isRelationTypeTimebox(Field<?> field) {
		// A field counts as a timebox when its relation type equals the iteration template's
		// identity.
		return VersionOneFieldTemplates.ITERATION.getIdentity()
				.equals(VersionOneFieldProperties.getRelationFieldType(field));
	}

	private <T> String getDependencyValue(Field<T> dependency) {
		// The converter chosen for the dependency turns the entity's typed value into the query's
		// attribute form. checkNotNull throws NullPointerException if that attribute has no single
		// value.
		T dependencyAttribute = context.getAttributeChecked(dependency);
		VersionOneFieldValueConverter<T> converter = VersionOneArtifactConverter.getConverter(dependency);
		VersionOneAssetAttribute value = converter.convertToAttribute(dependencyAttribute);
		return Preconditions.checkNotNull(value.getSingleValue());
	}
}
