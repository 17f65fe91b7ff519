/*
 * Factory and base type for builders of paged ALM collection URLs. The static methods choose a
 * collection name, a set of fields to request, an optional query and a sort order. They hand these
 * to QueryEntitiesUrlBuilder, or to FetchAttachmentsUrlBuilder for attachments. Subclasses
 * implement toUrl(int) to render a given start page. Search builders request name and the revision
 * field, sorted newest first. Most structural lookups, such as folders, releases, links and
 * coverages, sort by id descending.
 */
package com.selvovo.connector.hp.alm.url;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmFieldTemplates;
import com.selvovo.connector.hp.alm.AlmQueryString;
import com.selvovo.connector.hp.alm.model.Favorite;
import com.selvovo.connector.hp.alm.model.Filter;

import java.util.Collection;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public abstract class AlmPagedUrlBuilder {

	/**
	 * An empty field set, used only by linkType.
	 */
	private static final ImmutableSet<String> ALL_FIELDS = ImmutableSet.of();
	private static final Set<String> RELEASE_CYCLE_FIELDS = ImmutableSet.of("id", "parent-id", "name");
	private static final Set<String> ATTACHMENT_FIELDS = ImmutableSet.of("id", "file-size", "name", "last-modified",
			"description", "parent-id", "parent-type");
	private static final ImmutableSet<String> LINK_FIELDS = ImmutableSet.of("id",
			"first-endpoint-id", "second-endpoint-id", "second-endpoint-type");
	/**
	 * Package-visible default order; the factories in this class write the same literal out
	 * instead of referring to it.
	 */
	static final String DEFAULT_ORDER = "{id[DESC]}";
	private static final String LAST_MODIFIED = "last-modified";

	public static AlmPagedUrlBuilder scopeSearch(SearchDefinition searchDefinition, String revisionFieldId) {
		ValueWithLabel type = searchDefinition.getAttributeChecked(ArtifactFields.TYPE);
		// The sub-type is read for every scope search but only affects the query for requirement
		// and test types.
		ValueWithLabel subType = searchDefinition.getAttributeChecked(AlmFieldTemplates.SUB_TYPE);

		return createSearchBuilder(searchDefinition, type, revisionFieldId, createSubTypeQuery(type, subType));
	}

	private static @Nullable
	String createSubTypeQuery(ValueWithLabel type, ValueWithLabel subType) {
		// A requirement type filters on "type-id" and a test type on "subtype-id", each with the
		// sub-type's id. Any other type, such as a defect, gives null, so no sub-type filter is
		// applied.
		if ("requirement".equals(type.getId())) {
			return new AlmQueryString().addFilter("type-id", subType.getId()).toString();
		} else if ("test".equals(type.getId())) {
			return new AlmQueryString().addFilter("subtype-id", subType.getId()).toString();
		} else {
			return null;
		}
	}

	public static AlmPagedUrlBuilder favorite(Entity scope, ValueWithLabel type, String revisionFieldId,
			Favorite favorite) {

		// A null favorite throws NullPointerException before its filter is read.
		Filter filter = Preconditions.checkNotNull(favorite).getFilter();

		return createSearchBuilder(scope, type, revisionFieldId, filter.toQuery());
	}

	public static AlmPagedUrlBuilder createSearchBuilder(Entity entity, ValueWithLabel type, String revisionFieldId,
			@Nullable String query) {
		// The type must carry a "connector.collectionName" property, otherwise
		// IllegalArgumentException is thrown; that property names the collection to query.
		Preconditions.checkArgument(type.hasProperty("connector.collectionName"));
		String collectionName = type.getProperty("connector.collectionName");
		// Asks only for name and the revision field, ordered by getLastModifiedDesc.
		return new QueryEntitiesUrlBuilder(entity, collectionName, ImmutableSet.of("name", revisionFieldId), query,
				getLastModifiedDesc(type, revisionFieldId));
	}

	/**
	 * Searches for entities of the given type
	 * 
	 * @param scope
	 *            - the scope of the search
	 * @param typeId
	 *            - the ID of the artifact type
	 * @param revisionFieldId
	 *            - the field that stores the last revision info
	 * @param query
	 *            - query to filter the results
	 */
	public static AlmPagedUrlBuilder getEntities(Entity scope, String typeId, String revisionFieldId, String query) {
		// Only four type ids pass this check. The collection name is the id plus "s", so
		// "test-config" becomes "test-configs" and "defect" becomes "defects".
		Preconditions.checkArgument(
				typeId.equals("defect") || typeId.equals("requirement") || typeId.equals("test")
						|| typeId.equals("test-config"),
				typeId + " is not a valid entity type for this search");
		return new QueryEntitiesUrlBuilder(scope, typeId + "s", ImmutableSet.of("id", "name", revisionFieldId), query,
				"{id[DESC]}");
	}

	public static AlmPagedUrlBuilder testFolders(Entity scope) {
		return new QueryEntitiesUrlBuilder(scope, "test-folders", ImmutableSet.of("id", "name"), null,
				"{id[DESC]}");
	}

	public static AlmPagedUrlBuilder requirementCoverages(Entity scope) {
		return new QueryEntitiesUrlBuilder(scope, "requirement-coverages", ImmutableSet.of("id",
				"requirement-id"), null, "{id[DESC]}");
	}

	public static AlmPagedUrlBuilder testConfigCoverages(Entity scope, String query, String... fields) {
		// The varargs fields are collected into an immutable set, so duplicates collapse to one.
		return new QueryEntitiesUrlBuilder(scope, "test-config-coverages", ImmutableSet.copyOf(fields), query,
				"{id[DESC]}");
	}

	public static AlmPagedUrlBuilder releases(Entity context) {
		return new QueryEntitiesUrlBuilder(context, "releases", RELEASE_CYCLE_FIELDS, null, "{id[DESC]}");
	}

	public static AlmPagedUrlBuilder releaseFolders(Entity context) {
		return new QueryEntitiesUrlBuilder(context, "release-folders", RELEASE_CYCLE_FIELDS, null,
				"{id[DESC]}");
	}

	/**
	 * using the query to filter by parentIds.
	 */
	public static AlmPagedUrlBuilder releaseCycles(Entity context, Collection<String> parentIds) {

		// Restricts the cycles to those whose parent-id is one of the given ids.
		AlmQueryString query = new AlmQueryString().addMultivalueFilter("parent-id", parentIds);

		return new QueryEntitiesUrlBuilder(context, "release-cycles", RELEASE_CYCLE_FIELDS, query.toString(),
				"{id[DESC]}");
	}

	public static AlmPagedUrlBuilder fetchAttachments(Entity entity) {
		return new FetchAttachmentsUrlBuilder(entity, ATTACHMENT_FIELDS);
	}

	public static AlmPagedUrlBuilder linkType(Entity entity, String linkType, String query) {
		return new QueryEntitiesUrlBuilder(entity, linkType, ALL_FIELDS, query, "{id[DESC]}");
	}

	public static AlmPagedUrlBuilder defectLinks(Entity context, @Nullable String query) {
		return new QueryEntitiesUrlBuilder(context, "defect-links", LINK_FIELDS, query, "{id[DESC]}");
	}

	public static String getLastModifiedId(ValueWithLabel type, String revisionFieldId) {
		// A "test-config" type sorts on its revision field itself, and every other type sorts on
		// "last-modified".
		return "test-config".equals(type.getId()) ? revisionFieldId : LAST_MODIFIED;
	}

	private static String getLastModifiedDesc(ValueWithLabel type, String revisionFieldId) {
		// For example, a defect type gives "{last-modified[DESC]}", and a "test-config" type gives
		// "{" + revisionFieldId + "[DESC]}".
		return new StringBuilder("{").append(getLastModifiedId(type, revisionFieldId)).append("[DESC]}").toString();
	}

	public String toUrl() {
		// Page numbering starts at 1.
		return toUrl(1);
	}

	protected String getPageSizeParam() {
		// Asks for the largest page size; it is protected, so subclasses can override it.
		return "&page-size=max";
	}

	public abstract String toUrl(int startPage);

}
