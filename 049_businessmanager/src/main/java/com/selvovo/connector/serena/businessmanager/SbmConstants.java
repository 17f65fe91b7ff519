/*
 * Shared constants for the connector: the application service name and its namespace, field
 * property keys, field and table type codes, workflow transition internal names, search types,
 * date formats and the HTML media type. Some property keys are typed FieldPropertyKey objects and
 * others are plain strings. The class holds only static values and cannot be instantiated.
 */
package com.selvovo.connector.serena.businessmanager;

import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.StandardSearchType;
import com.selvovo.artifacts.schema.FieldPropertyKey;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.MediaTypes;
import com.selvovo.artifacts.types.ValueWithLabel;

public class SbmConstants {
	public static final String APP_SERVICE = "sbmappservices72";
	/**
	 * Prefixes the service name with urn:, giving urn:sbmappservices72.
	 */
	public static final String APP_NAMESPACE = "urn:" + APP_SERVICE;

	public static final FieldPropertyKey<Long> PROPERTY_ATTRIBUTE = FieldPropertyKey.longProperty("attribute");

	public static final FieldPropertyKey<Boolean> PROPERTY_IS_STANDARD_FIELD = FieldPropertyKey
			.booleanProperty("is-standard-field");

	public static final FieldPropertyKey<String> PROPERTY_SELECTION_TYPE = FieldPropertyKey
			.stringProperty("selection-type");

	public static final FieldPropertyKey<String> PROPERTY_TABLE_ID = FieldPropertyKey.stringProperty("table-id");

	/**
	 * Read by the artifact service capabilities, which exclude fields with this property set to
	 * true from change detection.
	 */
	public static final FieldPropertyKey<Boolean> PROPERTY_IS_SUB_RELATIONAL = FieldPropertyKey
			.booleanProperty("is-sub-relational");

	/**
	 * Unlike the keys above, these property names are plain strings rather than typed keys.
	 */
	public static final String PROPERTY_TABLE_NUMBER = "table-number";

	public static final String PROPERTY_PROJECT_INTERNAL_NAME = "project-internal-name";
	
	public static final String PROPERTY_PRIMARY_TYPE_ID = "primary-type";

	public static final String PROPERTY_TABLE_TYPE = "table-type";

	public static final String TYPE_BINARY = "FLDTYPE-BINARY";

	public static final String PRIMARY_TABLE_TYPE = "PRIMARY-TABLE";

	public static final String AUXILIARY_TABLE_TYPE = "AUXILIARY-TABLE";

	public static final String TYPE_DATETIME = "FLDTYPE-DATETIME";

	public static final String TYPE_NUMERIC = "FLDTYPE-NUMERIC";

	public static final String TYPE_SELECTION = "FLDTYPE-SELECTION";

	public static final String TYPE_MULTI_SELECTION = "FLDTYPE-MULTIPLE-SELECTION";

	public static final String TYPE_RELATIONAL = "FLDTYPE-RELATIONAL";

	public static final String TYPE_MULTI_RELATIONAL = "FLDTYPE-MULTIPLE-RELATIONAL";

	public static final String TYPE_SUB_RELATIONAL = "FLDTYPE-SUBRELATIONAL";

	public static final String TRANSITION_INTERNAL_NAME_LINK_PACKAGE = "TURNOVER.LINK_PACKAGE";

	public static final String TRANSITION_INTERNAL_NAME_MARK_AS_CHILD = "TURNOVER.MARK_AS_CHILD";

	public static final String TRANSITION_INTERNAL_NAME_MARK_LINKED_TO_TRAIN = "TURNOVER.MARK_AS_LINKED_TO_TRAIN";

	public static final String TRANSITION_INTERNAL_NAME_SYSTEM_UNLINK = "TURNOVER.SYSTEM_UNLINK";

	public static final String TRANSITION_INTERNAL_NAME_UNLINK_CHILD_PACKAGE = "TURNOVER.REMOVE_CHILD";

	/**
	 * Sort clause ordering by last-modified date, newest first.
	 */
	public static final String ORDER_BY_CLAUSE = "TS_LASTMODIFIEDDATE DESC";

	/**
	 * The report search type has no standard search type, while the project and formatted ID types
	 * map to the standard collection and formatted ID types.
	 */
	public static final SearchType SEARCH_TYPE_REPORT = SearchType.create("report", "Report",
			"Searches for artifacts based on a predefined report");

	public static final SearchType SEARCH_TYPE_COLLECTION = SearchType.create("project", "Project",
			"Searches for artifacts of the specified type in a project", StandardSearchType.COLLECTION);

	public static final SearchType SEARCH_TYPE_FORMATTED_ID = SearchType.create("formattedId", "Formatted ID",
			"Searches for an artifact based on the Formatted ID", StandardSearchType.FORMATTED_ID);

	/**
	 * Milliseconds from the Unix epoch back to the start of 1900 in UTC, which is why the value is
	 * negative.
	 */
	public static final long JAN_1_1900_IN_MILLISECONDS = -2208988800000L;

	/**
	 * Date-only pattern: the time and offset are literal text, so every formatted date reads as
	 * midnight at +00:00.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd'T'00:00:00+00:00";

	/**
	 * The offset is literal text, not a zone pattern letter, so the output only matches +00:00
	 * when formatted in UTC.
	 */
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss+00:00";

	public static final String FIELD_DISPLAY_NAME_ISSUE = "Issue";

	public static final String NONE = "None";

	public static final ValueWithLabel NO_PROJECTS_VALUE_WITH_LABEL = ValueWithLabel.create(NONE, NONE);

	public static final int BINARY_ATTRIBUTE_CHECKBOX = 2;

	public static final String HTML_MARKUP_NAME = "Solutions Business Manager HTML";

	public static final MediaType MEDIA_TYPE_HTML = MediaTypes.mediaTypeForMarkupLanguage(MediaType.TEXT_HTML,
			HTML_MARKUP_NAME);

	/**
	 * Private constructor so the class is used only through its static members.
	 */
	private SbmConstants() {

	}

}
