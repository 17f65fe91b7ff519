/*
 * Defines the field schema of a CA PPM incident as a set of static factories, each returning a
 * new, still-mutable field builder that carries an identity, label, constraints and a PROP_XOG_ID
 * property naming the attribute it is read from or written to. Callers can adjust a builder before
 * calling create(). Dependencies between fields are expressed by calling another factory and
 * creating its field: category and status depend on a read-only artifact type, investment on
 * category, and worklogs on investment. The date fields refer to each other through shared static
 * templates rather than through builders. The class holds no state beyond these constant
 * templates.
 */
package com.selvovo.connector.ca.ppm.schema;

import static com.selvovo.artifacts.schema.Volatility.VOLATILE;
import static com.selvovo.artifacts.schema.Volatility.VOLATILE_WHEN_EMPTY;
import static com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields.PROP_IS_SYNTHETIC;
import static com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields.PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID;
import static com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields.PROP_REVERSE_OPTION_ORDER;
import static com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields.PROP_XOG_ID;
import static com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields.artifactTypeBuilder;
import static com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields.withInternalNamespace;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.DoubleFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.spi.schema.WorklogsFieldBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.CaPpmLookupProperties;

import java.text.MessageFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class CaPpmIncident {

	public static final String REPORTED_BY_USERNAME_FIELD_ID = "reported_by_username";

	/**
	 * Option value "incident" with display label "Incident"; the type() field itself gets its
	 * options from the IMM_TYPE lookup.
	 */
	public static final ValueWithLabel INCIDENT_TYPE = ValueWithLabel.create("incident", "Incident");

	/**
	 * Binds the standard COMPONENT field to identity inc_category and label Category. category()
	 * sets neither identity nor label, so it takes them from this template.
	 */
	public static final com.selvovo.artifacts.schema.FieldTemplate<ValueWithLabel> CATEGORY = FieldTemplate
			.newFieldTemplate(StandardFields.COMPONENT, "inc_category", "Category");

	/**
	 * Unlike CATEGORY, this template is tied to no standard field and only supplies identity and
	 * label for investment().
	 */
	public static final com.selvovo.artifacts.schema.FieldTemplate<ValueWithLabel> INVESTMENT = FieldTemplate
			.newFieldTemplate("investmentId", "Investment");

	/**
	 * The start and resolution date templates are shared so that startDate() can say
	 * before(RESOLUTION_DATE_TEMPLATE) and resolutionDate() can say after(START_DATE_TEMPLATE). If
	 * each factory called the other's factory to build that reference, the two calls would recurse
	 * without end.
	 */
	private static final FieldTemplate<Date> START_DATE_TEMPLATE = FieldTemplate.newFieldTemplate("Start Date",
			"Start Date");
	private static final FieldTemplate<Date> RESOLUTION_DATE_TEMPLATE = FieldTemplate.newFieldTemplate(
			StandardFields.COMPLETED, "Expected Resolution Date", "Expected Resolution Date");

	/**
	 * Not mapped to any standard artifact field; like assignedTo() it is volatile only when empty,
	 * and its value is flagged as a resources user id.
	 */
	public static DefaultFieldBuilder<PersonHandle> assignedProjectManager() {
		return Fields.newPersonHandleField() //
				.identity("assigned_prjmgr_id") //
				.label("Assigned Project Manager") //
				.volatility(VOLATILE_WHEN_EMPTY) //
				.property(PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID, true) //
				.property(PROP_XOG_ID, "assignedProjectManagerCode");
	}

	public static DefaultFieldBuilder<PersonHandle> assignedTo() {
		return Fields.newPersonHandleField() //
				.mapsTo(ArtifactFields.ASSIGNEE) //
				.identity("assigned_to") //
				.label("Assigned To") //
				.volatility(VOLATILE_WHEN_EMPTY) //
				.property(PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID, true) //
				.property(PROP_XOG_ID, "assignedTo");
	}

	/**
	 * Each call creates a new read-only artifact type field to depend on, so two category builders
	 * never share a dependency instance.
	 */
	public static ValueWithLabelFieldBuilder category() {
		return Fields.newValueWithLabelField() //
				.mapsTo(CATEGORY) //
				.dependsOn(artifactTypeBuilder().readOnly().create()) //
				.required() //
				.property(PROP_XOG_ID, "categoryCode");
	}

	public static DefaultFieldBuilder<PersonHandle> createdBy() {
		return CaPpmArtifactFields.createdByBuilder();
	}

	public static DateTimeFieldBuilder createdDate() {
		return CaPpmArtifactFields.createdDateBuilder();
	}

	public static StringFieldBuilder description() {
		return Fields.newStringField() //
				.mapsTo(ArtifactFields.DESCRIPTION) //
				.identity("description") //
				.label("Description") //
				.maxLength(1000) //
				.withLineBreaks() //
				.property(PROP_XOG_ID, "description");
	}

	/**
	 * Accepts values from 0 through 1e21 with at most two fractional digits, so 12.5 fits while
	 * 12.345 exceeds the precision and -1 the range.
	 */
	public static DoubleFieldBuilder estimatedEffort() {
		return Fields.newDoubleField() //
				.identity("estimated_effort") //
				.label("Estimated Effort") //
				.maxFractionalDigits(2) //
				.maxValue(1e21) //
				.minValue(0d) //
				.property(PROP_XOG_ID, "estimatedEffort");
	}

	/**
	 * Read-only and, unlike most fields here, given no PROP_XOG_ID property.
	 */
	public static StringFieldBuilder externalId() {
		return Fields.newStringField() //
				.identity("external_id") //
				.label("External ID") //
				.maxLength(1000) //
				.readOnly();
	}

	public static LongFieldBuilder internalId() {
		return CaPpmArtifactFields.internalIdBuilder();
	}

	/**
	 * Depends on a freshly created category field and is required only if non-empty. The lookup
	 * setup is applied after the chain because setDynamicNsqlLookup works on the finished builder;
	 * it declares numeric lookup values.
	 */
	public static ValueWithLabelFieldBuilder investment() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField() //
				.mapsTo(INVESTMENT) //
				.dependsOn(category().create()) //
				.requiredIfNonEmpty() //
				.property(PROP_XOG_ID, "investmentId");

		CaPpmLookupProperties.setDynamicNsqlLookup(builder, CaPpmLookupProperties.LookupValueType.NUMBER);
		return builder;
	}

	/**
	 * Maps the incident impact onto the standard SEVERITY field, with numeric options from the
	 * static IMM_IMPACT lookup.
	 */
	public static ValueWithLabelFieldBuilder impact() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField() //
				.mapsTo(ArtifactFields.SEVERITY) //
				.identity("impact") //
				.label("Impact") //
				.required() //
				.property(PROP_XOG_ID, "impactCode");

		CaPpmLookupProperties.setStaticLookup(builder, CaPpmLookupProperties.LookupValueType.NUMBER, "IMM_IMPACT");
		return builder;
	}

	public static DefaultFieldBuilder<PersonHandle> lastUpdatedBy() {
		return CaPpmArtifactFields.updatedByBuilder();
	}

	public static DateTimeFieldBuilder lastUpdatedDate() {
		return CaPpmArtifactFields.lastUpdatedDate();
	}

	public static ValueWithLabelFieldBuilder partition() {
		return CaPpmArtifactFields.partitionBuilder();
	}

	/**
	 * Marked VOLATILE outright, not VOLATILE_WHEN_EMPTY, matching priorityOverride's text that the
	 * value may be replaced by a calculated one. The option order of the IMM_PRIORITY lookup is
	 * flagged to be reversed.
	 */
	public static ValueWithLabelFieldBuilder priority() {

		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField() //
				.mapsTo(ArtifactFields.PRIORITY) //
				.identity("priority") //
				.label("Priority") //
				.volatility(VOLATILE) //
				.property(PROP_REVERSE_OPTION_ORDER, true) //
				.property(PROP_XOG_ID, "priorityCode");

		CaPpmLookupProperties.setStaticLookup(builder, CaPpmLookupProperties.LookupValueType.NUMBER, "IMM_PRIORITY");
		return builder;
	}

	/**
	 * The description creates the priority, impact and urgency fields only to read their labels,
	 * so with the current labels it reads "...written to the Priority field... based on Impact and
	 * Urgency instead." Renaming one of those labels updates this text. The chain ends in copy(),
	 * so the caller receives a copy of the configured builder.
	 */
	public static DefaultFieldBuilder<Boolean> priorityOverride() {
		return Fields.newBooleanField() //
				.identity("priority_override") //
				.label("Override Priority Calculation") //
				.description(
						MessageFormat
								.format("If not enabled, values written to the {0} field will be ignored. A system-calculated value based on {1} and {2} will be set instead.",
										priority().create().getLabel(), impact().create().getLabel(), urgency().create()
												.getLabel())) //
				.property(PROP_XOG_ID, "isPriorityOverriden") //
				.copy();
	}

	public static DefaultFieldBuilder<PersonHandle> reportedBy() {
		return Fields.newPersonHandleField() //
				.identity("reported_by") //
				.label("Reported By") //
				.required() //
				.property(PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID, true) //
				.property(PROP_XOG_ID, "reportedBy");
	}

	/**
	 * Maps to the template tied to the standard COMPLETED field and must fall after the start
	 * date. No label call is made here.
	 */
	public static DateTimeFieldBuilder resolutionDate() {
		return CaPpmArtifactFields.newDateTimeFieldBuilder() //
				.mapsTo(RESOLUTION_DATE_TEMPLATE) //
				.identity("exp_resolution_date") //
				.after(START_DATE_TEMPLATE) //
				.property(PROP_XOG_ID, "expectedResolutionDate");
	}

	public static DefaultFieldBuilder<Revision> revision() {
		return CaPpmArtifactFields.revisionBuilder();
	}

	/**
	 * The standard SUMMARY field, limited to 50 characters and required, read from and written to
	 * the subject attribute.
	 */
	public static StringFieldBuilder shortDescription() {
		return Fields.newStringField() //
				.mapsTo(ArtifactFields.SUMMARY) //
				.identity("short_description") //
				.label("Short Description") //
				.maxLength(50) //
				.required() //
				.property(PROP_XOG_ID, "subject");
	}

	public static DateTimeFieldBuilder startDate() {
		return CaPpmArtifactFields.newDateTimeFieldBuilder() //
				.mapsTo(START_DATE_TEMPLATE) //
				.identity("start_date") //
				.label("Start Date") //
				.before(RESOLUTION_DATE_TEMPLATE) //
				.property(PROP_XOG_ID, "startDate");
	}

	/**
	 * Like category(), it depends on a new read-only artifact type field; its numeric options come
	 * from the IMM_STATUS lookup.
	 */
	public static ValueWithLabelFieldBuilder status() {

		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField() //
				.mapsTo(ArtifactFields.STATUS) //
				.identity("status") //
				.label("Status") //
				.dependsOn(artifactTypeBuilder().readOnly().create()) //
				.required() //
				.property(PROP_XOG_ID, "statusCode");

		CaPpmLookupProperties.setStaticLookup(builder, CaPpmLookupProperties.LookupValueType.NUMBER, "IMM_STATUS");
		return builder;
	}

	/**
	 * Limited to the creation schema because the value can only be written on create.
	 * trackingIdAsReadOnly() gives the same field, with the same tracking_id identity, in
	 * read-only form for other uses.
	 */
	@CreationSchemaOnly(reason = "Field is only writable on create")
	public static StringFieldBuilder trackingId() {
		return Fields.newStringField() //
				.identity("tracking_id") //
				.label("Tracking ID") //
				.maxLength(20) //
				.required() //
				.mapsTo(ArtifactFields.FORMATTED_ID) //
				.property(PROP_XOG_ID, "incidentCode");
	}

	public static StringFieldBuilder trackingIdAsReadOnly() {
		return trackingId().readOnly();
	}

	public static ValueWithLabelFieldBuilder type() {

		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField() //
				.identity("type") //
				.label("Incident Type") //
				.required() //
				.property(PROP_XOG_ID, "typeCode");

		CaPpmLookupProperties.setStaticLookup(builder, CaPpmLookupProperties.LookupValueType.NUMBER, "IMM_TYPE");
		return builder;
	}

	/**
	 * Urgency is one of the two inputs named in priorityOverride's description; its options come
	 * from the IMM_URGENCY lookup with numeric values.
	 */
	public static ValueWithLabelFieldBuilder urgency() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField() //
				.identity("urgency") //
				.label("Urgency") //
				.required() //
				.property(PROP_XOG_ID, "urgencyCode");

		CaPpmLookupProperties.setStaticLookup(builder, CaPpmLookupProperties.LookupValueType.NUMBER, "IMM_URGENCY");
		return builder;
	}

	public static UriFieldBuilder location() {
		return CaPpmArtifactFields.locationBuilder();
	}

	/**
	 * Must fall after the start date, but has no constraint against the resolution date and maps
	 * to no standard field.
	 */
	public static DateTimeFieldBuilder verificationDate() {
		return CaPpmArtifactFields.newDateTimeFieldBuilder() //
				.identity("verification_date") //
				.label("Verification Date") //
				.after(START_DATE_TEMPLATE) //
				.property(PROP_XOG_ID, "verificationDate");
	}

	/**
	 * Limited to the artifact schema. Its identity is placed in the internal namespace and flagged
	 * synthetic, and work is recorded per day. It depends on a created copy of a new investment
	 * builder.
	 */
	@ArtifactSchemaOnly
	public static WorklogsFieldBuilder worklogs() {
		return Fields.newWorklogsField() //
				.mapsTo(ArtifactFields.WORKLOGS) //
				.identity(withInternalNamespace("worklogs")) //
				.property(PROP_IS_SYNTHETIC, true) //
				.granularity(TimeUnit.DAYS) //
				.dependsOn(investment().copy().create());
	}

	/**
	 * Private so the class cannot be instantiated; every member is static.
	 */
	private CaPpmIncident() {
	}
}
