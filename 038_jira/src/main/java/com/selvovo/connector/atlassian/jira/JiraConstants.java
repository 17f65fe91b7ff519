/*
 * Holds shared constants for the JIRA connector. These include date parsers for JIRA timestamps,
 * plain dates and Zephyr test cycle dates, and a rich-text media type. They also include typed
 * field property keys that tag schema fields so that other code can recognise them. For example,
 * JiraArtifactServiceCapabilities excludes from change detection any field tagged true under
 * PROPERTY_XRAY_TEST_STEPS_FIELD or PROPERTY_XRAY_CLOUD. The class holds only static members and
 * cannot be instantiated.
 */
package com.selvovo.connector.atlassian.jira;

import com.selvovo.artifacts.schema.FieldPropertyKey;
import com.selvovo.artifacts.types.Dates;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.MediaTypes;

public class JiraConstants {

	// zephyr_test_cycle values are formatted in this way
	private static final String ZEPHYR_TEST_CYCLE_FORMAT = "d/MMM/yy";

	/**
	 * The pattern covers a four-digit year, month and day, a literal T, time to milliseconds and a
	 * numeric zone offset such as +0100. Unlike the Zephyr dates, no separate format pattern is
	 * set.
	 */
	public static final Dates JIRA_DATES_WITH_TIME = Dates.newDatesBuilder().withPatterns("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
			.create();

	/**
	 * Date only, year-month-day, with no time or zone part.
	 */
	public static final Dates JIRA_DATES = Dates.newDatesBuilder().withPatterns("yyyy-MM-dd").create();

	/**
	 * One pattern serves both parsing and formatting: day, abbreviated month name and two-digit
	 * year. A cycle date that is read is therefore written back in the same shape.
	 */
	public static final Dates ZEPHYR_TEST_CYCLE_DATES = Dates.newDatesBuilder().withPatterns(ZEPHYR_TEST_CYCLE_FORMAT)
			.withFormatPattern(ZEPHYR_TEST_CYCLE_FORMAT).create();

	/**
	 * Built on text/plain and tied to the given markup language names, so rich text is told apart
	 * from plain text by media type.
	 */
	public static final MediaType RICH_TEXT_CONFLUENCE = MediaTypes.mediaTypeForMarkupLanguage(MediaType.TEXT_PLAIN,
			"JIRAConfluence", "Confluence");

	public static final String TRANSITION_COMMENT_FIELD_ID = "comment";

	/**
	 * These two keys are named after third-party plugin type strings rather than the com.selvovo
	 * namespace, so their names cannot be changed freely.
	 */
	public static final FieldPropertyKey<Boolean> PROPERTY_IS_GROUP_PICKER = FieldPropertyKey.booleanProperty(
			"com.atlassian.jira.plugin.system.customfieldtypes:multigrouppicker");
	public static final FieldPropertyKey<Boolean> PROPERTY_IS_NFEED_ARRAY = FieldPropertyKey
			.booleanProperty("com.valiantys.jira.plugins.sqlfeed");

	/**
	 * Keys in the com.selvovo.atlassian.jira namespace; renaming one stops it matching fields
	 * already tagged with the old key.
	 */
	public static final FieldPropertyKey<Boolean> PROPERTY_IS_ARTIFACT_LINK_OUTWARD = FieldPropertyKey
			.booleanProperty("com.selvovo.atlassian.jira.ArtifactLinkOutward");
	public static final FieldPropertyKey<String> PROPERTY_ARTIFACT_LINK_ID = FieldPropertyKey
			.stringProperty("com.selvovo.atlassian.jira.ArtifactLinkType");
	public static final FieldPropertyKey<String> PROPERTY_CUSTOM_FIELD_ID = FieldPropertyKey
			.stringProperty("com.selvovo.atlassian.jira.custom.id");
	public static final FieldPropertyKey<Boolean> PROPERTY_IS_CASCADING_SELECT_DEPENDENT_FIELD = FieldPropertyKey
			.booleanProperty("com.selvovo.atlassian.jira.cascadingselect.dependent");
	public static final FieldPropertyKey<Boolean> PROPERTY_IS_CASCADING_SELECT_FIELD = FieldPropertyKey
			.booleanProperty("com.selvovo.atlassian.jira.cascadingselect");
	public static final FieldPropertyKey<Boolean> PROPERTY_IS_SPRINT_FIELD = FieldPropertyKey
			.booleanProperty("com.selvovo.atlassian.jira.sprintfield");
	public static final FieldPropertyKey<Boolean> PROPERTY_IS_LABEL_MANAGER_CUSTOM_FIELD = FieldPropertyKey
			.booleanProperty("rs.codecentric.label-manager-project:labelManagerCustomField");

	/**
	 * The Tempo single-select id is kept under two separate keys, one for on-demand installations
	 * and one for on-premises ones.
	 */
	public static final FieldPropertyKey<String> PROPERTY_TEMPO_ON_DEMAND_SINGLE_SELECT_ID = FieldPropertyKey
			.stringProperty("com.selvovo.atlassian.jira.tempo.singleselect.ondemand");
	public static final FieldPropertyKey<String> PROPERTY_TEMPO_ON_PREMISES_SINGLE_SELECT_ID = FieldPropertyKey
			.stringProperty("com.selvovo.atlassian.jira.tempo.singleselect.onpremises");
	public static final FieldPropertyKey<String> PROPERTY_PORTFOLIO_TEAM = FieldPropertyKey
			.stringProperty("com.selvovo.atlassian.jira.portfolio.team");
	public static final FieldPropertyKey<String> PROPERTY_PORTFOLIO_PARENT_LINK = FieldPropertyKey
			.stringProperty("com.selvovo.atlassian.jira.portfolio.parent");

	public static final FieldPropertyKey<Boolean> PROPERTY_XRAY_RELATIONSHIP = FieldPropertyKey
			.booleanProperty("com.selvovo.atlassian.jira.xray.relationship");

	/**
	 * Marks a field as an Xray test steps field.
	 */
	public static final FieldPropertyKey<Boolean> PROPERTY_XRAY_TEST_STEPS_FIELD = FieldPropertyKey
			.booleanProperty("com.selvovo.atlassian.jira.xray.test.steps.field");

	/**
	 * Holds a String, unlike the Boolean Xray markers around it.
	 */
	public static final FieldPropertyKey<String> PROPERTY_XRAY_TEST_STEPS_API_NAME = FieldPropertyKey
			.stringProperty("com.selvovo.atlassian.jira.xray.api.name");

	public static final FieldPropertyKey<Boolean> PROPERTY_XRAY_TEST_ENVIRONMENT_FIELD = FieldPropertyKey
			.booleanProperty("com.selvovo.atlassian.jira.xray.test.environment.field");

	/**
	 * This Boolean property indicates whether we should use XRayCloud field editors for XRay-related fields.
	 */
	public static final FieldPropertyKey<Boolean> PROPERTY_XRAY_CLOUD = FieldPropertyKey
			.booleanProperty("com.selvovo.atlassian.jira.xray.cloud");

	/**
	 * Indicates subtype of Xray for customising field behaviour.
	 */
	public static final String X_RAY_CLOUD_TYPE_VWL_PROPERTY = "xray-cloud-type";

	/**
	 * Value of Kind of an Xray Test Type.
	 */
	public static final String X_RAY_CLOUD_TEST_TYPE_KIND = "xray-cloud-test-type-kind";

	public static final String EPIC_LABEL_NAME = "Epic";

	/**
	 * These are literal key names, so any change in spelling changes what is looked up under them.
	 */
	public static final String TIMETRACKING = "timetracking";
	public static final String REMAINING_ESTIMATE = "remainingEstimate";
	public static final String ORIGINAL_ESTIMATE = "originalEstimate";

	public static final String SERVICE_DESK_REQUEST_TYPE_FIELD_SCHEMA_TYPE = "sd-customerrequesttype";
	/**
	 * A suffix added to an identifier, so that an id X becomes X$dependent.
	 */
	public static final String DEPENDENT_FIELD_APPEND_IDENTIFIER = "$dependent";

	/**
	 * The length limit for text fields, in characters.
	 */
	public static final int TEXTFIELD_MAXLENGTH = 255;

	/**
	 * These are the names of settings, not their values.
	 */
	public static final String LEGACY_STATUS_DEPENDENCY_SYSTEM_PROPERTY_KEY = "com.selvovo.atlassian.jira.legacyStatusDependency";

	public static final String JIRA_CLOUD_LABEL_PAGE_SIZE = "com.selvovo.atlassian.jira.jiraCloudLabelPageSize";
	public static final String JIRA_CLOUD_LIST_ALL_LABELS = "com.selvovo.atlassian.jira.listAllJiraCloudLabels";

	/**
	 * The private constructor keeps the class to its static members only.
	 */
	private JiraConstants() {
	}
}
