/*
 * Base for HP ALM collection URLs that can be fetched page by page, with static factories that fix
 * each collection's name, returned fields, filter and sort order. Most factories return an
 * HpAlmQueryEntitiesUrlBuilder rooted at the given entity's project. Attachments and test or step
 * parameters use their own subclasses with {#...} placeholders. Subclasses turn a start index into
 * a URL through toUrl(int) and append the page-size parameter from getPageSizeParam.
 */
package com.selvovo.connector.hp.alm.url;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmConstants;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;
import com.selvovo.connector.hp.alm.HpAlmQueryString;
import com.selvovo.connector.hp.alm.model.Favorite;
import com.selvovo.connector.hp.alm.model.Filter;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public abstract class HpAlmPagedUrlBuilder {

	/**
	 * Shared by the releases, release-folders and release-cycles queries, including the
	 * parent-filtered one.
	 */
	private static final Set<String> RELEASE_CYCLE_FIELDS = ImmutableSet.of("id", "parent-id", "name");
	private static final Set<String> ATTACHMENT_FIELDS = ImmutableSet.of("id", "file-size", "name", "last-modified", "description",
			"parent-id", "parent-type", "ref-type");
	private static final Set<String> LINK_FIELDS = ImmutableSet.of("id", "first-endpoint-id", "second-endpoint-id",
			"second-endpoint-type");
	/**
	 * Sort orders passed as the order-by value: descending id here, ascending id for test folders,
	 * runs and test-folder containers, and ascending step-order for design and run steps.
	 */
	static final String DEFAULT_ORDER = "{id[DESC]}";
	private static final String REVERSE_DEFAULT_ORDER = "{id[ASC]}";
	private static final String STEP_ORDER = "{step-order[ASC]}";
	private static final Set<String> FOLDER_FIELDS = ImmutableSet.of("id", "name", "parent-id", "hierarchical-path");

	/**
	 * Searches the definition's type filtered by its sub-type; the filter comes from
	 * createSubTypeQuery and may have no conditions, in which case nothing is filtered.
	 */
	public static HpAlmPagedUrlBuilder scopeSearch(SearchDefinition searchDefinition, String revisionFieldId) {
		ValueWithLabel type = searchDefinition.getAttributeChecked(ArtifactFields.TYPE);
		ValueWithLabel subType = searchDefinition.getAttributeChecked(HpAlmFieldTemplates.SUB_TYPE);
		return queryLanguageSearch(searchDefinition, revisionFieldId, createSubTypeQuery(type, subType).toString());
	}

	public static HpAlmPagedUrlBuilder queryLanguageSearch(SearchDefinition searchDefinition, String revisionFieldId,
			String query) {
		ValueWithLabel type = searchDefinition.getAttributeChecked(ArtifactFields.TYPE);

		return createSearchBuilder(searchDefinition, type, revisionFieldId, query);
	}

	/**
	 * Requirements keep their sub-type in type-id, other types in subtype-id. For example, a
	 * requirement with sub-type id 3 gets a type-id filter of 3, and a test with sub-type 3 gets a
	 * subtype-id filter of 3. A null or none sub-type yields a query with no filters.
	 */
	public static HpAlmQueryString createSubTypeQuery(ValueWithLabel type, @Nullable ValueWithLabel subType) {
		if (subType != null && !HpAlmConstants.SUBTYPE_NONE.getId().equals(subType.getId())) {
			if ("requirement".equals(type.getId())) {
				return new HpAlmQueryString().addFilter("type-id", subType.getId());
			}
			return new HpAlmQueryString().addFilter("subtype-id", subType.getId());
		} else {
			return new HpAlmQueryString();
		}
	}

	/**
	 * Uses the favorite's saved filter as the query; a null favorite fails with a
	 * NullPointerException.
	 */
	public static HpAlmPagedUrlBuilder favorite(Entity scope, ValueWithLabel type, String revisionFieldId, Favorite favorite) {
		Filter filter = Preconditions.checkNotNull(favorite).getFilter();

		return createSearchBuilder(scope, type, revisionFieldId, filter.toQuery());
	}

	public static HpAlmPagedUrlBuilder createSearchBuilder(Entity entity, ValueWithLabel type, String revisionFieldId,
			@Nullable String query) {
		// The collection name comes from the type's connector.collectionName property; a type
		// without it fails with IllegalArgumentException.
		Preconditions.checkArgument(type.hasProperty("connector.collectionName"));
		String collectionName = type.getProperty("connector.collectionName");

		// Returned fields depend on type. Test instances get the revision field and last-modified;
		// test configs, releases and cycles get name and the revision field; all others get all
		// three. ImmutableSet.of drops repeats, so a revision field named last-modified is listed
		// once.
		Set<String> fieldIds;
		if ("test-instance".equals(type.getId())) {
			fieldIds = ImmutableSet.of(revisionFieldId, "last-modified");
		} else if ("test-config".equals(type.getId()) || "release".equals(type.getId())
				|| "release-cycle".equals(type.getId())) {
			fieldIds = ImmutableSet.of("name", revisionFieldId);
		} else {
			fieldIds = ImmutableSet.of("name", revisionFieldId, "last-modified");
		}
		return new HpAlmQueryEntitiesUrlBuilder(entity, collectionName, fieldIds, query, getLastModifiedDesc(type, revisionFieldId));
	}

	public static HpAlmPagedUrlBuilder testFolders(Entity scope) {
		return new HpAlmQueryEntitiesUrlBuilder(scope, "test-folders", FOLDER_FIELDS, null, REVERSE_DEFAULT_ORDER);
	}

	public static HpAlmPagedUrlBuilder testParameters(Long parentId) {
		return new HpAlmFetchTestParametersUrlBuilder(parentId);
	}

	public static HpAlmPagedUrlBuilder stepParameters() {
		return new HpAlmFetchStepParametersUrlBuilder();
	}

	public static HpAlmPagedUrlBuilder requirementCoverages(Entity scope) {
		return new HpAlmQueryEntitiesUrlBuilder(scope, "requirement-coverages", ImmutableSet.of("id", "requirement-id"), null,
				DEFAULT_ORDER);
	}

	public static HpAlmPagedUrlBuilder testConfigCoverages(Entity scope, String query, String... fields) {
		return new HpAlmQueryEntitiesUrlBuilder(scope, "test-config-coverages", ImmutableSet.copyOf(fields), query, DEFAULT_ORDER);
	}

	public static HpAlmPagedUrlBuilder runs(Entity scope, String query, String... fields) {
		return new HpAlmQueryEntitiesUrlBuilder(scope, "runs", ImmutableSet.copyOf(fields), query, REVERSE_DEFAULT_ORDER);
	}

	public static HpAlmPagedUrlBuilder testConfigs(Entity scope, String query, String... fields) {
		return new HpAlmQueryEntitiesUrlBuilder(scope, "test-configs", ImmutableSet.copyOf(fields), query, DEFAULT_ORDER);
	}

	/**
	 * Steps are sorted by ascending step-order so they come back in their step sequence rather
	 * than by id.
	 */
	public static HpAlmPagedUrlBuilder designSteps(Entity context, String query, List<String> fieldIds) {
		return new HpAlmQueryEntitiesUrlBuilder(context, "design-steps", ImmutableSet.copyOf(fieldIds), query, STEP_ORDER);
	}

	public static HpAlmPagedUrlBuilder runSteps(Entity context, String query, List<String> fieldIds) {
		return new HpAlmQueryEntitiesUrlBuilder(context, "run-steps", ImmutableSet.copyOf(fieldIds), query, STEP_ORDER);
	}

	public static HpAlmPagedUrlBuilder releases(Entity context) {
		return new HpAlmQueryEntitiesUrlBuilder(context, "releases", RELEASE_CYCLE_FIELDS, null, DEFAULT_ORDER);
	}

	public static HpAlmPagedUrlBuilder releaseFolders(Entity context) {
		return new HpAlmQueryEntitiesUrlBuilder(context, "release-folders", RELEASE_CYCLE_FIELDS, null, DEFAULT_ORDER);
	}

	public static HpAlmPagedUrlBuilder releaseCycles(Entity context) {
		return new HpAlmQueryEntitiesUrlBuilder(context, "release-cycles", RELEASE_CYCLE_FIELDS, null, DEFAULT_ORDER);
	}

	/**
	 * Finds cycles whose parent-id is any of the given ids through a single multi-value filter.
	 */
	public static HpAlmPagedUrlBuilder releaseCyclesByParentIds(Entity context, Collection<String> parentIds) {
		HpAlmQueryString query = new HpAlmQueryString().addMultivalueFilter("parent-id", parentIds);
		return new HpAlmQueryEntitiesUrlBuilder(context, "release-cycles", RELEASE_CYCLE_FIELDS, query.toString(), DEFAULT_ORDER);
	}

	public static HpAlmPagedUrlBuilder fetchAttachments() {
		return new FetchAttachmentsUrlBuilder(ATTACHMENT_FIELDS);
	}

	/**
	 * The linkType string is used directly as the collection name; passing no field ids omits the
	 * fields parameter, so all fields come back.
	 */
	public static HpAlmPagedUrlBuilder linkType(Entity entity, String linkType, String query,
			String... limitResultToFieldIds) {
		return new HpAlmQueryEntitiesUrlBuilder(entity, linkType, Sets.newHashSet(limitResultToFieldIds), query, DEFAULT_ORDER);
	}

	public static HpAlmPagedUrlBuilder defectLinks(Entity context, String query) {
		return new HpAlmQueryEntitiesUrlBuilder(context, "defect-links", LINK_FIELDS, query, DEFAULT_ORDER);
	}

	/**
	 * Only test configs sort by the revision field; every other type uses last-modified.
	 */
	public static String getLastModifiedId(ValueWithLabel type, String revisionFieldId) {
		return "test-config".equals(type.getId()) ? revisionFieldId : "last-modified";
	}

	/**
	 * The collection name is type plus s, so type test-folder queries test-folders.
	 */
	public static HpAlmPagedUrlBuilder folderPaths(Entity scope, String type, String query) {
		return new HpAlmQueryEntitiesUrlBuilder(scope, type + "s", ImmutableSet.of("id", "name", "parent-id", "hierarchical-path"),
				query, DEFAULT_ORDER);
	}

	public static HpAlmPagedUrlBuilder requirementContainers(Entity scope, Long parentId) {
		String query = new HpAlmQueryString().addFilter("type-id", 1).addFilter("parent-id", parentId).toString();
		return new HpAlmQueryEntitiesUrlBuilder(scope, "requirements", ImmutableSet.of("id", "name", "type-id"), query, DEFAULT_ORDER);
	}

	public static HpAlmPagedUrlBuilder testFolderContainers(Entity scope, Long parentId) {
		String query = new HpAlmQueryString().addFilter("parent-id", parentId).toString();
		return new HpAlmQueryEntitiesUrlBuilder(scope, "test-folders", ImmutableSet.of("id", "name"), query, REVERSE_DEFAULT_ORDER);
	}

	/**
	 * A null parentId gives an empty query, which the query builder omits entirely, so all test
	 * sets are listed.
	 */
	public static HpAlmPagedUrlBuilder testSetContainers(Entity scope, @Nullable Long parentId) {
		String query = parentId == null ? "" : new HpAlmQueryString().addFilter("parent-id", parentId).toString();
		return new HpAlmQueryEntitiesUrlBuilder(scope, "test-sets", ImmutableSet.of("id", "name"), query, DEFAULT_ORDER);
	}

	public static HpAlmPagedUrlBuilder testSetFolderContainers(Entity scope, Long parentId) {
		String query = new HpAlmQueryString().addFilter("parent-id", parentId).toString();
		return new HpAlmQueryEntitiesUrlBuilder(scope, "test-set-folders", ImmutableSet.of("id", "name"), query, DEFAULT_ORDER);
	}

	/**
	 * Releases and cycles sort by start-date; otherwise the column from getLastModifiedId is used.
	 * For example, type test-config with revision field r gives {r[DESC]}, and any other type
	 * gives {last-modified[DESC]}.
	 */
	private static String getLastModifiedDesc(ValueWithLabel type, String revisionFieldId) {
		// sort release/cycle queries by start date.
		if ("release".equals(type.getId()) || "release-cycle".equals(type.getId())) {
			return "{start-date[DESC]}";
		}
		return "{" + getLastModifiedId(type, revisionFieldId) + "[DESC]}";
	}

	/**
	 * Start indexes are 1-based; this returns the first page.
	 */
	public String toUrl() {
		return toUrl(1);
	}

	public abstract String toUrl(int startIndex);

	/**
	 * Asks the server for its largest page size; subclasses append this after their own
	 * parameters.
	 */
	protected String getPageSizeParam() {
		return "&page-size=max";
	}
}
