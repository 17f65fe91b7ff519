/*
 * Declares the PPM incident schema as static factories, each returning a configured field builder
 * that callers finish with create(), as PpmPartialArtifactIncidentSchema does. Most builders chain
 * an identity, a label, limits and a "xog.id" property, and several map onto a standard artifact
 * field. Lookup-backed fields get a numeric static lookup added after the chain. Two private date
 * templates link the start, expected resolution and verification dates through before/after rules.
 * Several builders come from shared PpmArtifactFields helpers, and priorityOverride creates the
 * priority, impact and urgency fields to read their labels.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.DoubleFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.PpmLookupProperties;

import java.text.MessageFormat;
import java.util.Date;

/**
 * Define the Fields associated with a PPM incident.
 */
public final class PpmIncident {

	/**
	 * The "Incident" type of the "objectcode" object will have a standard code of "incident".
	 */
	public static final ValueWithLabel INCIDENT_TYPE = ValueWithLabel.create("incident", "Incident");

	/**
	 * The incident category, mapped to the standard component field.
	 */
	public static final FieldTemplate<ValueWithLabel> CATEGORY = FieldTemplate.newFieldTemplate(
			StandardFields.COMPONENT, "inc_category", "Category");

	public static final String REPORTED_BY_USERNAME_FIELD_ID = "reported_by_username";

	/**
	 * Template for the start date; startDate maps onto it, and resolutionDate and verificationDate
	 * must come after it.
	 */
	private static final FieldTemplate<Date> START_DATE_TEMPLATE = FieldTemplate.newFieldTemplate("Start Date",
			"Start Date");
	/**
	 * Maps the expected resolution date onto the standard completed field; startDate must come
	 * before it.
	 */
	private static final FieldTemplate<Date> RESOLUTION_DATE_TEMPLATE = FieldTemplate.newFieldTemplate(
			StandardFields.COMPLETED, "Expected Resolution Date", "Expected Resolution Date");

	/**
	 * Only static members, so the private constructor blocks instantiation.
	 */
	private PpmIncident() {
	}

	/**
	 * Person field for the project manager, volatile only when empty, with
	 * "resource.value.is.user_id" set to "true" like assignedTo and reportedBy.
	 */
	public static DefaultFieldBuilder<PersonHandle> assignedProjectManager() {
		return Fields.newPersonHandleField().identity("assigned_prjmgr_id").label("Assigned Project Manager")
				.volatility(Volatility.VOLATILE_WHEN_EMPTY)
				.property("resource.value.is.user_id", Boolean.TRUE.toString())
				.property("xog.id", "assignedProjectManagerCode");
	}

	/**
	 * Unlike assignedProjectManager, this person field maps onto the standard assignee field.
	 */
	public static DefaultFieldBuilder<PersonHandle> assignedTo() {
		return Fields.newPersonHandleField().mapsTo(ArtifactFields.ASSIGNEE).identity("assigned_to")
				.label("Assigned To").volatility(Volatility.VOLATILE_WHEN_EMPTY)
				.property("resource.value.is.user_id", Boolean.TRUE.toString())
				.property("xog.id", "assignedTo");
	}

	/**
	 * Required, and mapped through the CATEGORY template (id "inc_category") instead of setting
	 * its own identity or label here.
	 */
	public static ValueWithLabelFieldBuilder category() {
		return Fields.newValueWithLabelField().mapsTo(CATEGORY).required()
				.property("xog.id", "categoryCode");
	}

	public static DefaultFieldBuilder<PersonHandle> createdBy() {
		return PpmArtifactFields.createdByBuilder();
	}

	public static DateTimeFieldBuilder createdDate() {
		return PpmArtifactFields.createdDateBuilder();
	}

	public static StringFieldBuilder description() {
		return Fields.newStringField().mapsTo(ArtifactFields.DESCRIPTION).identity("description").label("Description")
				.maxLength(1000).property("xog.id", "description");
	}

	/**
	 * Non-negative effort capped at 1e21 with at most two fractional digits; for example 12.345
	 * has three, one over the limit.
	 */
	public static DoubleFieldBuilder estimatedEffort() {
		return Fields.newDoubleField().identity("estimated_effort").label("Estimated Effort").maxFractionalDigits(2)
				.maxValue(1e21).minValue(0d).property("xog.id", "estimatedEffort");
	}

	/**
	 * Read-only and, unlike most fields here, carries no "xog.id" property.
	 */
	public static StringFieldBuilder externalId() {
		return Fields.newStringField().identity("external_id").label("External ID").maxLength(1000).readOnly();
	}

	public static LongFieldBuilder internalId() {
		return PpmArtifactFields.internalIdBuilder();
	}

	/**
	 * The static lookup is set after the chain because setStaticLookup takes the finished builder
	 * as an argument; options come from the numeric IMM_IMPACT list.
	 */
	public static ValueWithLabelFieldBuilder impact() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField().mapsTo(ArtifactFields.SEVERITY)
				.identity("impact").label("Impact").required()
				.property("xog.id", "impactCode");
		PpmLookupProperties.setStaticLookup(builder, PpmLookupProperties.LookupValueType.NUMBER, "IMM_IMPACT");
		return builder;
	}

	public static DefaultFieldBuilder<PersonHandle> lastUpdatedBy() {
		return PpmArtifactFields.updatedByBuilder();
	}

	/**
	 * Read-only and required, mapped to the standard modified field and bounded by the shared date
	 * range.
	 */
	public static DateTimeFieldBuilder lastUpdatedDate() {
		return Fields.newDateTimeField().mapsTo(ArtifactFields.MODIFIED).label("Last Updated Date")
				.identity("last_updated_date").readOnly().required().maxValue(PpmArtifactFields.DATE_MAX)
				.minValue(PpmArtifactFields.DATE_MIN);
	}

	/**
	 * Volatile priority mapped to the standard priority field, with "reverse.option.order" set to
	 * "true" and options from the numeric IMM_PRIORITY lookup.
	 */
	public static ValueWithLabelFieldBuilder priority() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField().mapsTo(ArtifactFields.PRIORITY)
				.identity("priority").label("Priority").volatility(Volatility.VOLATILE)
				.property("reverse.option.order", Boolean.TRUE.toString())
				.property("xog.id", "priorityCode");
		PpmLookupProperties.setStaticLookup(builder, PpmLookupProperties.LookupValueType.NUMBER, "IMM_PRIORITY");
		return builder;
	}

	/**
	 * Each call builds the priority, impact and urgency fields just to read their labels, so the
	 * description reads "...written to the Priority field will be ignored... based on Impact and
	 * Urgency will be set instead." The builder is finished with copy().
	 */
	public static DefaultFieldBuilder<Boolean> priorityOverride() {
		return Fields.newBooleanField().identity("priority_override").label("Override Priority Calculation")
				.description(MessageFormat.format(
						"If not enabled, values written to the {0} field will be ignored. "
								+ "A system-calculated value based on {1} and {2} will be set instead.",
						priority().create().getLabel(), impact().create().getLabel(), urgency().create().getLabel()))
				.property("xog.id", "isPriorityOverriden").copy();
	}

	/**
	 * Required reporter; unlike the two assignee fields it sets no volatility.
	 */
	public static DefaultFieldBuilder<PersonHandle> reportedBy() {
		return Fields.newPersonHandleField().identity("reported_by").label("Reported By").required()
				.property("resource.value.is.user_id", Boolean.TRUE.toString())
				.property("xog.id", "reportedBy");
	}

	/**
	 * No label is set here; the field maps onto RESOLUTION_DATE_TEMPLATE and must fall after the
	 * start date, within the shared date range.
	 */
	public static DateTimeFieldBuilder resolutionDate() {
		return Fields.newDateTimeField().mapsTo(RESOLUTION_DATE_TEMPLATE).identity("exp_resolution_date")
				.maxValue(PpmArtifactFields.DATE_MAX).minValue(PpmArtifactFields.DATE_MIN).after(START_DATE_TEMPLATE)
				.property("xog.id", "expectedResolutionDate");
	}

	public static DefaultFieldBuilder<Revision> revision() {
		return PpmArtifactFields.revisionBuilder();
	}

	/**
	 * Required summary of at most 50 characters, written to XOG as "subject".
	 */
	public static StringFieldBuilder shortDescription() {
		return Fields.newStringField().mapsTo(ArtifactFields.SUMMARY).identity("short_description")
				.label("Short Description").maxLength(50).required()
				.property("xog.id", "subject");
	}

	/**
	 * Mirrors resolutionDate's rule from the other side, so both dates of the pair carry the
	 * ordering.
	 */
	public static DateTimeFieldBuilder startDate() {
		return Fields.newDateTimeField().mapsTo(START_DATE_TEMPLATE).identity("start_date").label("Start Date")
				.before(RESOLUTION_DATE_TEMPLATE).maxValue(PpmArtifactFields.DATE_MAX)
				.minValue(PpmArtifactFields.DATE_MIN).property("xog.id", "startDate");
	}

	/**
	 * Required status mapped to the standard status field, with options from the numeric
	 * IMM_STATUS lookup.
	 */
	public static ValueWithLabelFieldBuilder status() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField().mapsTo(ArtifactFields.STATUS)
				.identity("status").label("Status").required()
				.property("xog.id", "statusCode");
		PpmLookupProperties.setStaticLookup(builder, PpmLookupProperties.LookupValueType.NUMBER, "IMM_STATUS");
		return builder;
	}

	/**
	 * Creation-only tracking id of up to 20 characters, mapped to the standard formatted id and
	 * sent as "incidentCode"; trackingIdAsReadOnly reuses this definition.
	 */
	@CreationSchemaOnly(reason = "Field is only writable on create")
	public static StringFieldBuilder trackingId() {
		return Fields.newStringField().identity("tracking_id").label("Tracking ID").maxLength(20).required()
				.mapsTo(ArtifactFields.FORMATTED_ID).property("xog.id", "incidentCode");
	}

	/**
	 * Same field as trackingId with readOnly() appended, used by PpmPartialArtifactIncidentSchema.
	 */
	public static StringFieldBuilder trackingIdAsReadOnly() {
		return trackingId().readOnly();
	}

	/**
	 * Required incident type with options from the numeric IMM_TYPE lookup; it maps to no standard
	 * field.
	 */
	public static ValueWithLabelFieldBuilder type() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField().identity("type").label("Incident Type")
				.required().property("xog.id", "typeCode");
		PpmLookupProperties.setStaticLookup(builder, PpmLookupProperties.LookupValueType.NUMBER, "IMM_TYPE");
		return builder;
	}

	/**
	 * Required urgency; together with impact it feeds the calculated priority that
	 * priorityOverride's description refers to.
	 */
	public static ValueWithLabelFieldBuilder urgency() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField().identity("urgency").label("Urgency")
				.required().property("xog.id", "urgencyCode");
		PpmLookupProperties.setStaticLookup(builder, PpmLookupProperties.LookupValueType.NUMBER, "IMM_URGENCY");
		return builder;
	}

	public static UriFieldBuilder location() {
		return PpmArtifactFields.locationBuilder();
	}

	/**
	 * Must fall after the start date but has no ordering rule against the resolution date.
	 */
	public static DateTimeFieldBuilder verificationDate() {
		return Fields.newDateTimeField().identity("verification_date").label("Verification Date")
				.after(START_DATE_TEMPLATE).maxValue(PpmArtifactFields.DATE_MAX).minValue(PpmArtifactFields.DATE_MIN)
				.property("xog.id", "verificationDate");
	}

}
