/*
 * Holds the field definitions used as search inputs: a type selector, multi-select lists of
 * incident categories, incident sub-object types and projects, a "since" period and an ID string.
 * Every field except the type selector is marked required.
 */
package com.selvovo.connector.ca.ppm.search;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactFields;

import java.util.List;

/**
 * common fields for the search properties
 */
public final class PpmSearchFields {

	private PpmSearchFields() {
		// no instances
	}

	/**
	 * Built from the same artifact-type builder as PpmScopeSearchFields.TYPE.
	 */
	public static final Field<ValueWithLabel> SEARCH_TYPE = PpmArtifactFields.artifactTypeBuilder().create();

	public static final Field<List<ValueWithLabel>> SEARCH_INCIDENT_CATEGORIES = Fields.newMultiValueWithLabelField()
			.identity("search_incident_categories").label("Incident Categories").required().create();

	public static final Field<List<ValueWithLabel>> SEARCH_INCIDENT_SUB_OBJECT_TYPES = Fields.newMultiValueWithLabelField()
			.identity("searchSubObjectTypes").label("Incident Sub-Objects").required().create();

	public static final Field<List<ValueWithLabel>> SEARCH_PROJECTS = Fields.newMultiValueWithLabelField()
			.identity("searchProjects").label("Projects").required().create();

	/**
	 * A single labelled choice of time period rather than a free timestamp.
	 */
	public static final Field<ValueWithLabel> SEARCH_SINCE = Fields.newValueWithLabelField().identity("since")
			.label("Last Changed On").required()
			.description("Only include tasks modified since the specified time period.").create();

	/**
	 * mapsTo ties the entered ID to the standard ArtifactFields.FORMATTED_ID field, so the input
	 * lines up with the formatted-ID search.
	 */
	public static final Field<String> SEARCH_ID = Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID).identity("search-id")
			.label("ID").required().description("Unique identifier of an object.").create();

}
