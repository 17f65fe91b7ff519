/*
 * Builds, once at class load, a fixed registry that maps Jira field schemas to the artifact field
 * builders that describe them. The schemas are system, standard custom, agile and service desk
 * ones. A second map names the artifact field that some entries depend on. The static initializer
 * fills both maps through the two addField overloads, and after that the class only reads them.
 * Callers ask supportsJiraField whether a schema is handled for an issue type, then use getBuilder
 * for its builder and hasDependency or getDependency for its prerequisite. Lookups go through
 * HashMap, so they rely on JiraFieldSchema's equals and hashCode.
 */
package com.selvovo.connector.atlassian.jira.model.transform;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.schema.DurationFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.model.JiraFieldSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class JiraStaticFieldMap {

	/**
	 * Length cap for single-line text: the summary, the textfield and read-only custom types, the
	 * agile epic label and each sprint value.
	 */
	private static final int JIRA_TEXTFIELD_MAXLENGTH = 255;
	/**
	 * Total digit limit for the float custom type.
	 */
	private static final int JIRA_MAX_NUMBER_DIGITS = 12;

	// System fields
	static final JiraFieldSchema JIRA_UPDATED_SCHEMA = newSystemFieldSchema(JiraFieldSchemaType.DATETIME, "updated");
	static final JiraFieldSchema JIRA_CREATED_SCHEMA = newSystemFieldSchema(JiraFieldSchemaType.DATETIME, "created");
	static final JiraFieldSchema JIRA_RESOLUTION_DATE_SCHEMA = newSystemFieldSchema(JiraFieldSchemaType.DATETIME,
			"resolutiondate");
	public static final JiraFieldSchema JIRA_TYPE_SCHEMA = newSystemFieldSchema(JiraFieldSchemaType.ISSUE_TYPE,
			"issuetype");
	static final JiraFieldSchema JIRA_PROJECT_SCHEMA = newSystemFieldSchema(JiraFieldSchemaType.PROJECT, "project");
	static final JiraFieldSchema JIRA_DESCRIPTION_SCHEMA = newSystemFieldSchema(JiraFieldSchemaType.STRING,
			"description");
	static final JiraFieldSchema JIRA_ENVIRONMENT_SCHEMA = newSystemFieldSchema(JiraFieldSchemaType.STRING,
			"environment");
	static final JiraFieldSchema JIRA_SUMMARY_SCHEMA = newSystemFieldSchema(JiraFieldSchemaType.STRING, "summary");
	static final JiraFieldSchema JIRA_REPORTER_SCHEMA = newSystemFieldSchema(JiraFieldSchemaType.USER, "reporter");
	static final JiraFieldSchema JIRA_ASSIGNEE_SCHEMA = newSystemFieldSchema(JiraFieldSchemaType.USER, "assignee");
	static final JiraFieldSchema JIRA_PRIORITY_SCHEMA = newSystemFieldSchema(JiraFieldSchemaType.PRIORITY, "priority");
	static final JiraFieldSchema JIRA_STATUS_SCHEMA = newSystemFieldSchema(JiraFieldSchemaType.STATUS, "status");
	static final JiraFieldSchema JIRA_LABELS = newSystemFieldSchema(JiraFieldSchemaType.ARRAY, "labels");
	static final JiraFieldSchema JIRA_COMMENT_SCHEMA = newSystemFieldSchema(JiraFieldSchemaType.ARRAY, "comment");
	static final JiraFieldSchema JIRA_ATTACHMENT_SCHEMA = newSystemFieldSchema(JiraFieldSchemaType.ARRAY, "attachment");
	static final JiraFieldSchema JIRA_FIX_VERSION = newSystemFieldSchema(JiraFieldSchemaType.ARRAY, "fixVersions");
	static final JiraFieldSchema JIRA_SECURITY_LEVEL = newSystemFieldSchema(JiraFieldSchemaType.SECURITY_LEVEL,
			"security");
	static final JiraFieldSchema JIRA_COMPONENTS = newSystemFieldSchema(JiraFieldSchemaType.ARRAY, "components");
	static final JiraFieldSchema JIRA_VERSIONS = newSystemFieldSchema(JiraFieldSchemaType.ARRAY, "versions");

	// Estimate and time tracking
	static final JiraFieldSchema JIRA_DUE_DATE = newSystemFieldSchema(JiraFieldSchemaType.DATE, "duedate");
	/**
	 * Estimates and time spent arrive as NUMBER schemas but are registered below as duration
	 * fields.
	 */
	static final JiraFieldSchema JIRA_ORIGINAL_ESTIMATE = newSystemFieldSchema(JiraFieldSchemaType.NUMBER,
			"timeoriginalestimate");
	static final JiraFieldSchema JIRA_TIME_ESTIMATE = newSystemFieldSchema(JiraFieldSchemaType.NUMBER, "timeestimate");
	static final JiraFieldSchema JIRA_TIME_SPENT = newSystemFieldSchema(JiraFieldSchemaType.NUMBER, "timespent");

	/**
	 * Standard custom-type schema that is the only member of FIELDS_REQUIRED_ONCE_SET; it is
	 * registered as a string field with the 255-character cap.
	 */
	static final JiraFieldSchema JIRA_READ_ONLY_FIELD = newJiraCustomFieldSchema(JiraFieldSchemaType.STRING,
			"readonlyfield");
	
	/**
	 * Equals the system id of the resolution schema registered in the static block, which builds
	 * that schema inline rather than from this constant.
	 */
	public static final String JIRA_RESOLUTION_FIELDID = "resolution";
	/**
	 * Serves both as the agile custom type suffix and as the property value tagged onto the sprint
	 * field.
	 */
	public static final String AGILE_SPRINT_FIELDID = "gh-sprint";
	/**
	 * Plays the same two roles for the epic link; isEpicLinkField and isEpicLink both compare
	 * against it.
	 */
	private static final String AGILE_EPICLINK_FIELDID = "gh-epic-link";

	/**
	 * Schema-to-builder registry. It must stay declared above the static block, because static
	 * initializers run in text order and addField would otherwise meet a null map. It is written
	 * only during class initialization.
	 */
	private static final Map<JiraFieldSchema, FieldBuilder<?, ?>> jiraFieldSchemaMap = new HashMap<JiraFieldSchema, FieldBuilder<?, ?>>();

	/**
	 * For some registered schemas, holds the artifact field template they depend on: PROJECT for
	 * the issue type, and TYPE for priority, versions, components, security level, resolution and
	 * the select-like custom types. Schemas added with the two-argument addField get no entry
	 * here.
	 */
	private static final Map<JiraFieldSchema, FieldTemplate<?>> jiraFieldDependencyMap = new HashMap<JiraFieldSchema, FieldTemplate<?>>();

	/**
	 * Can use JIRA_READ_ONLY_FIELD because that field is declared, and so initialized, above this
	 * one.
	 */
	private static final Set<JiraFieldSchema> FIELDS_REQUIRED_ONCE_SET = ImmutableSet.of(JiraStaticFieldMap.JIRA_READ_ONLY_FIELD);

	/**
	 * Must stay above the static block, which registers it; isCascadingSelect compares against it.
	 */
	private static final JiraFieldSchema CASCADING_SELECT_SCHEMA = newJiraCustomFieldSchema(JiraFieldSchemaType.ARRAY,
			"cascadingselect");

	static {
		// system fields
		addField(JIRA_SUMMARY_SCHEMA, Fields.newStringField().mapsTo(ArtifactFields.SUMMARY).maxLength(JIRA_TEXTFIELD_MAXLENGTH).required());
		// Description and environment are both rich text in the Confluence media type, but only
		// description maps to an artifact field.
		addField(JIRA_DESCRIPTION_SCHEMA, Fields.newRichTextField()
				.mediaType(JiraConstants.RICH_TEXT_CONFLUENCE)
				.mapsTo(ArtifactFields.RICH_TEXT_DESCRIPTION));
		addField(JIRA_ENVIRONMENT_SCHEMA, Fields.newRichTextField().mediaType(JiraConstants.RICH_TEXT_CONFLUENCE));
		// Project is required but read-only, and it heads the dependency chain: the issue type
		// depends on it, and many fields below depend on the type.
		addField(JIRA_PROJECT_SCHEMA, Fields.newValueWithLabelField().mapsTo(ArtifactFields.PROJECT).required().readOnly());

		addField(JIRA_TYPE_SCHEMA,
				Fields.newValueWithLabelField()
						.mapsTo(ArtifactFields.TYPE)
						.required(),
				ArtifactFields.PROJECT);

		// The updated, created and resolutiondate values map to the artifact's modified, created
		// and completed times, with no precision limit, unlike the custom datetime type.
		addField(JIRA_UPDATED_SCHEMA, Fields.newDateTimeField().mapsTo(ArtifactFields.MODIFIED));
		addField(JIRA_CREATED_SCHEMA, Fields.newDateTimeField().mapsTo(ArtifactFields.CREATED));
		addField(JIRA_RESOLUTION_DATE_SCHEMA, Fields.newDateTimeField().mapsTo(ArtifactFields.COMPLETED));
		addField(JIRA_ASSIGNEE_SCHEMA, Fields.newPersonHandleField().mapsTo(ArtifactFields.ASSIGNEE));
		addField(JIRA_REPORTER_SCHEMA, Fields.newPersonHandleField().mapsTo(ArtifactFields.CREATOR));
		addField(JIRA_PRIORITY_SCHEMA,
				Fields.newValueWithLabelField().mapsTo(ArtifactFields.PRIORITY).required(),
				ArtifactFields.TYPE);
		// Status is required yet read-only, and it has no dependency.
		addField(JIRA_STATUS_SCHEMA,
				Fields.newValueWithLabelField().mapsTo(ArtifactFields.STATUS).required().readOnly());

		// System and custom labels share one builder shape, and the property value records which
		// of the two a field came from. New values are accepted, but space, tab and newline are
		// rejected.
		addField(JIRA_LABELS,
				Fields.newMultiValueWithLabelField().property("com.selvovo.atlassian.jira.labels", "system")
						.acceptsNewValues().illegalCharacters(" \t\n"));
		addField(newJiraCustomFieldSchema(JiraFieldSchemaType.ARRAY, "labels"),
				Fields.newMultiValueWithLabelField().property("com.selvovo.atlassian.jira.labels", "custom")
						.acceptsNewValues().illegalCharacters(" \t\n"));

		// dependent fields
		addField(JIRA_COMMENT_SCHEMA, Fields.newCommentsField());
		// Every field from here through the versions entry except comments takes TYPE as its
		// dependency.
		addField(JIRA_FIX_VERSION, Fields.newMultiValueWithLabelField(), ArtifactFields.TYPE);
		addField(JIRA_SECURITY_LEVEL, Fields.newValueWithLabelField(), ArtifactFields.TYPE);
		addField(JIRA_COMPONENTS, Fields.newMultiValueWithLabelField().mapsTo(ArtifactFields.COMPONENTS), ArtifactFields.TYPE);

		addField(JIRA_VERSIONS, Fields.newMultiValueWithLabelField(), ArtifactFields.TYPE);

		// Time tracking
		addField(JIRA_ORIGINAL_ESTIMATE,
				newDurationField().mapsTo(JiraFieldTemplates.ORIGINAL_ESTIMATE).volatility(
						Volatility.VOLATILE_WHEN_EMPTY));
		// Original and remaining estimates are volatile when empty; time spent, below, is not.
		addField(JIRA_TIME_ESTIMATE,
				newDurationField().mapsTo(JiraFieldTemplates.REMAINING_ESTIMATE).volatility(
						Volatility.VOLATILE_WHEN_EMPTY));
		addField(JIRA_TIME_SPENT, newDurationField().mapsTo(JiraFieldTemplates.TIME_SPENT));

		// Custom fields
		addField(newJiraCustomFieldSchema(JiraFieldSchemaType.STRING, "textarea"), Fields.newStringField()
				.withLineBreaks());
		// The textarea type allows line breaks, while textfield stays single-line with the
		// 255-character cap.
		addField(newJiraCustomFieldSchema(JiraFieldSchemaType.STRING, "textfield"), Fields.newStringField().maxLength(JIRA_TEXTFIELD_MAXLENGTH));
		addField(JIRA_READ_ONLY_FIELD, Fields.newStringField().maxLength(JIRA_TEXTFIELD_MAXLENGTH));
		addField(newJiraCustomFieldSchema(JiraFieldSchemaType.USER, "userpicker"), Fields.newPersonHandleField());
		// Float values are limited to 12 digits in total.
		addField(newJiraCustomFieldSchema(JiraFieldSchemaType.NUMBER, "float"), Fields.newDoubleField().maxTotalDigits(JIRA_MAX_NUMBER_DIGITS));
		addField(newJiraCustomFieldSchema(JiraFieldSchemaType.STRING, "select"), Fields.newValueWithLabelField(),
				ArtifactFields.TYPE);
		addField(newJiraCustomFieldSchema(JiraFieldSchemaType.STRING, "radiobuttons"), Fields.newValueWithLabelField(),
				ArtifactFields.TYPE);
		addField(newJiraCustomFieldSchema(JiraFieldSchemaType.VERSION, "version"), Fields.newValueWithLabelField(),
				ArtifactFields.TYPE);
		addField(newJiraCustomFieldSchema(JiraFieldSchemaType.PROJECT, "project"), Fields.newValueWithLabelField(),
				ArtifactFields.TYPE);
		// The resolution system schema is created inline, so no constant refers to it; it maps to
		// the artifact resolution and depends on TYPE.
		addField(newSystemFieldSchema(JiraFieldSchemaType.RESOLUTION, "resolution"),
				Fields.newValueWithLabelField().mapsTo(ArtifactFields.RESOLUTION), ArtifactFields.TYPE);
		addField(newJiraCustomFieldSchema(JiraFieldSchemaType.ARRAY, "multiselect"),
				Fields.newMultiValueWithLabelField(), ArtifactFields.TYPE);
		addField(newJiraCustomFieldSchema(JiraFieldSchemaType.ARRAY, "multicheckboxes"),
				Fields.newMultiValueWithLabelField(), ArtifactFields.TYPE);
		addField(newJiraCustomFieldSchema(JiraFieldSchemaType.ARRAY, "multiversion"),
				Fields.newMultiValueWithLabelField(), ArtifactFields.TYPE);

		// Cascading select is registered as a single value-with-label field under an ARRAY schema;
		// isCascadingSelect lets callers single it out.
		addField(CASCADING_SELECT_SCHEMA, Fields.newValueWithLabelField(), ArtifactFields.TYPE);
		// Custom datetimes are limited to minute precision.
		addField(newJiraCustomFieldSchema(JiraFieldSchemaType.DATETIME, "datetime"),
				Fields.newDateTimeField().constrainPrecision(TimeUnit.MINUTES));

		// Date fields
		addField(JIRA_DUE_DATE, Fields.newDateField().mapsTo(ArtifactFields.DUE));
		addField(newJiraCustomFieldSchema(JiraFieldSchemaType.DATE, "datepicker"), Fields.newDateField());
		// Service desk and agile schemas are registered last, into the same maps.
		addServiceDeskFieldSchemas();
		addAgileFieldSchemas();
	}

	/**
	 * Returns a new builder on every call, so each time-tracking entry owns its own instance.
	 * Durations are held to whole minutes, with a minimum of one minute.
	 */
	private static DurationFieldBuilder newDurationField() {
		return Fields.newDurationField().constrainPrecision(TimeUnit.MINUTES).minValue(1, TimeUnit.MINUTES);
	}

	/**
	 * Sprint is multi-valued and read-only. Both sprint and the epic link carry the custom
	 * property that isEpicLink reads, with different values.
	 */
	private static void addAgileFieldSchemas() {
		addField(newAgileCustomFieldSchema(JiraFieldSchemaType.STRING, "gh-epic-label"),
				Fields.newStringField().maxLength(JIRA_TEXTFIELD_MAXLENGTH));
		addField(newAgileCustomFieldSchema(JiraFieldSchemaType.ARRAY, AGILE_SPRINT_FIELDID),
				Fields.newMultiValueStringField().maxLength(JIRA_TEXTFIELD_MAXLENGTH)
						.property("com.selvovo.atlassian.jira.custom", AGILE_SPRINT_FIELDID).readOnly());
		addField(newAgileCustomFieldSchema(JiraFieldSchemaType.ARRAY, AGILE_EPICLINK_FIELDID),
				Fields.newArtifactLinkField().property("com.selvovo.atlassian.jira.custom", AGILE_EPICLINK_FIELDID));
	}

	/**
	 * The origin schema is ARRAY typed but is registered as a single read-only string field.
	 */
	private static void addServiceDeskFieldSchemas() {
		addField(newServiceDeskCustomFieldSchema(JiraFieldSchemaType.ARRAY, "vp-origin"),
				Fields.newStringField().readOnly());
	}

	/**
	 * Registering an equal schema again replaces the earlier builder; a dependency left by an
	 * earlier three-argument call stays in place.
	 */
	private static void addField(JiraFieldSchema fieldSchema, FieldBuilder<?, ?> builder) {
		jiraFieldSchemaMap.put(fieldSchema, builder);
	}

	private static void addField(JiraFieldSchema fieldSchema, FieldBuilder<?, ?> builder, FieldTemplate<?> dependency) {
		jiraFieldSchemaMap.put(fieldSchema, builder);
		jiraFieldDependencyMap.put(fieldSchema, dependency);
	}

	/**
	 * Builds a fresh agile ARRAY schema for the epic link id and compares it with equals. This
	 * works on schemas, while isEpicLink works on built fields.
	 */
	public static boolean isEpicLinkField(JiraFieldSchema schema) {
		return schema.equals(newAgileCustomFieldSchema(JiraFieldSchemaType.ARRAY, AGILE_EPICLINK_FIELDID));
	}

	/**
	 * True only when the schema is registered and typeSupportsField allows it. For issue type
	 * "Epic" the registered epic link schema gives false, while "Story" with the same schema gives
	 * true.
	 */
	public static boolean supportsJiraField(String issueTypeName, JiraFieldSchema jiraFieldSchema) {
		if ( jiraFieldSchemaMap.containsKey(jiraFieldSchema) && typeSupportsField(issueTypeName, jiraFieldSchema)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * For an unregistered schema, throws IllegalArgumentException with the schema in the message.
	 * Otherwise returns the stored builder itself, the same instance on every call.
	 */
	public static FieldBuilder<?, ?> getBuilder(JiraFieldSchema jiraFieldSchema) {
		Preconditions.checkArgument(jiraFieldSchemaMap.containsKey(jiraFieldSchema),
				MessageFormat.format("JiraStaticFieldMap does not contain a field with this schema {0}", jiraFieldSchema));
		return jiraFieldSchemaMap.get(jiraFieldSchema);
	}

	public static boolean isCascadingSelect(JiraFieldSchema jiraFieldSchema) {
		return CASCADING_SELECT_SCHEMA.equals(jiraFieldSchema);
	}

	/**
	 * True only for schemas registered through the three-argument addField.
	 */
	public static boolean hasDependency(JiraFieldSchema jiraFieldSchema) {
		return jiraFieldDependencyMap.containsKey(jiraFieldSchema);
	}

	public static boolean isRequiredOnceSet(JiraFieldSchema jiraFieldSchema) {
		return FIELDS_REQUIRED_ONCE_SET.contains(jiraFieldSchema);
	}

	/**
	 * Returns null for schemas without a dependency, including unregistered ones, so check
	 * hasDependency first.
	 */
	public static FieldTemplate<?> getDependency(JiraFieldSchema jiraFieldSchema) {
		return jiraFieldDependencyMap.get(jiraFieldSchema);
	}

	/**
	 * Reads the custom property from a field that is already built. The sprint field carries the
	 * same property with another value, so it gives false, as does a field without the property.
	 */
	public static boolean isEpicLink(Field<?> field) {
		return AGILE_EPICLINK_FIELDID.equals(field.getProperty("com.selvovo.atlassian.jira.custom"));
	}

	// Epics cannot carry an epic link themselves
	private static boolean typeSupportsField(String issueTypeName, JiraFieldSchema jiraFieldSchema) {
		// The match on the type name is exact and case-sensitive, so "epic" does not count, and a
		// null name throws NullPointerException.
		if(!issueTypeName.equals("Epic") ){
			return true;
		} else if (isEpicLinkField(jiraFieldSchema)){
			return false;
		}
		return true;
	}

	/**
	 * A system schema carries only the system id; its custom type slot is null.
	 */
	private static JiraFieldSchema newSystemFieldSchema(JiraFieldSchemaType type, String systemId) {
		return new JiraFieldSchema(type.getTypeId(), null, systemId);
	}

	/**
	 * For example, (STRING, "textarea") yields the custom type
	 * com.atlassian.jira.plugin.system.customfieldtypes:textarea with a null system id.
	 */
	private static JiraFieldSchema newJiraCustomFieldSchema(JiraFieldSchemaType type, String customTypeId) {
		return new JiraFieldSchema(type.getTypeId(),
				"com.atlassian.jira.plugin.system.customfieldtypes:" + customTypeId, null);
	}
	
	/**
	 * Same shape as the standard custom schema, but under the agile prefix.
	 */
	private static JiraFieldSchema newAgileCustomFieldSchema(JiraFieldSchemaType type, String customTypeId) {
		return new JiraFieldSchema(type.getTypeId(),
				"com.pyxis.greenhopper.jira:" + customTypeId, null);
	}

	/**
	 * Same shape as the standard custom schema, but under the service desk prefix.
	 */
	private static JiraFieldSchema newServiceDeskCustomFieldSchema(JiraFieldSchemaType type, String customTypeId) {
		return new JiraFieldSchema(type.getTypeId(),
				"com.atlassian.servicedesk:" + customTypeId, null);
	}

	/**
	 * Holds only static members and is never instantiated.
	 */
	private JiraStaticFieldMap() {
	}
}
