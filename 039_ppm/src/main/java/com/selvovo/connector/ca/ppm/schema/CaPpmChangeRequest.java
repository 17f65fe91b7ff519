/*
 * Static factory methods, each returning a new field builder for one change request attribute.
 * Each builder sets an identity and label or maps to a shared artifact field template, adds
 * constraints such as required, maxLength or readOnly, and adds connector properties such as XOG
 * ids, NSQL ids or static lookups. Several methods delegate to shared builders in
 * CaPpmArtifactFields. The read-only variants call the base factory again and add readOnly, so
 * they depend on each factory returning a fresh builder. The create-only and artifact-only
 * annotations mark which schema a field belongs in.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.ContainerLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.CaPpmLookupProperties;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmDateTimeValueConverter;

/**
 * Schema fields for change requests.
 * 
 */
public class CaPpmChangeRequest {

	/**
	 * A shared id/label pair with id "change" and label "Change Request", kept as one constant
	 * instead of being rebuilt at each use.
	 */
	public static final ValueWithLabel CHANGE_REQUEST_TYPE = ValueWithLabel.create("change", "Change Request");

	/*
	 * Template for the read-only project code field, see projectCode().
	 */
	public static final FieldTemplate<String> PROJECT_CODE = FieldTemplate.newFieldTemplate("projectCode",
			"Project Code");

	/**
	 * No mapsTo here, so the field is known only by its "approvedBy" identity; the flag marks the
	 * person value as an SRM resources user id.
	 */
	public static DefaultFieldBuilder<PersonHandle> approvedBy() {
		return Fields.newPersonHandleField().identity("approvedBy")
				.label("Approved By")
				.property(CaPpmArtifactFields.PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID, true);
	}

	/**
	 * Same pattern as assessmentDate, closureDate, reviewDate and targetResolutionDate: a
	 * date-only builder from CaPpmArtifactFields with the converter's PROP_XOG_VALUE_WITHOUT_TIME
	 * flag set.
	 */
	public static DateFieldBuilder approvedDate() {
		return CaPpmArtifactFields.newDateFieldBuilder()
				.identity("approvedDate")
				.label("Date Approved")
				.property(CaPpmDateTimeValueConverter.PROP_XOG_VALUE_WITHOUT_TIME, true);
	}

	public static DefaultFieldBuilder<PersonHandle> assessor() {
		return Fields.newPersonHandleField().identity("assessor")
				.label("Assessor").property(CaPpmArtifactFields.PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID, true);
	}

	public static DateFieldBuilder assessmentDate() {
		return CaPpmArtifactFields.newDateFieldBuilder()
				.identity("assessmentDate")
				.label("Date Assessed")
				.property(CaPpmDateTimeValueConverter.PROP_XOG_VALUE_WITHOUT_TIME, true);
	}

	/**
	 * The XOG id "ownerCode" differs from the identity "assigned_to", so the XOG attribute name
	 * comes from the property and not from the identity.
	 */
	public static DefaultFieldBuilder<PersonHandle> assignedTo() {
		return Fields.newPersonHandleField().mapsTo(ArtifactFields.ASSIGNEE).
				identity("assigned_to").label("Assigned To").
				required().
				property(CaPpmArtifactFields.PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID, true).
				property(CaPpmArtifactFields.PROP_XOG_ID, "ownerCode");
	}

	public static StringFieldBuilder benefits() {
		return Fields.newStringField().identity("benefits").label("Benefits").maxLength(340).withLineBreaks();
	}

	/**
	 * The return value of setStaticLookup is ignored, so the lookup settings on the returned
	 * builder rely on that call changing field in place; RIM_CATEGORY_TYPE supplies STRING values.
	 */
	public static ValueWithLabelFieldBuilder category() {
		ValueWithLabelFieldBuilder field = Fields.newValueWithLabelField().identity("categoryTypeCode")
				.label("Category")
				.requiredIfNonEmpty()
				.property(CaPpmArtifactFields.PROP_XOG_ID, "categoryTypeCode");
		CaPpmLookupProperties.setStaticLookup((FieldBuilder) field,
				CaPpmLookupProperties.LookupValueType.STRING, "RIM_CATEGORY_TYPE");
		return field;
	}

	/**
	 * The bounds equal Integer.MIN_VALUE and Integer.MAX_VALUE, so accepted values fit a 32-bit
	 * int even though the field holds a long.
	 */
	public static LongFieldBuilder changeInResources() {
		return Fields.newLongField().identity("effectOnResources").label("Change in Resources").minValue(-2147483648L).maxValue(
				2147483647L);
	}

	/**
	 * The bounds span -9,999,999,999 to 99,999,999,999, which is beyond int range, so a long field
	 * is needed here.
	 */
	public static LongFieldBuilder changeInSchedule() {
		return Fields.newLongField().identity("effectOnSchedule").label("Change in Schedule").minValue(
				-9999999999L).maxValue(
				99999999999L);
	}

	public static DateFieldBuilder closureDate() {
		return CaPpmArtifactFields.newDateFieldBuilder()
				.identity("closureDate")
				.label("Date Closed")
				.property(CaPpmDateTimeValueConverter.PROP_XOG_VALUE_WITHOUT_TIME, true);
	}

	/**
	 * Shared audit and identity builders come from CaPpmArtifactFields, like createdDate,
	 * internalId, lastUpdatedBy, lastUpdatedDate, location, partition and revision below.
	 */
	public static DefaultFieldBuilder<PersonHandle> createdBy() {
		return CaPpmArtifactFields.createdByBuilder();
	}

	public static DateTimeFieldBuilder createdDate() {
		return CaPpmArtifactFields.createdDateBuilder();
	}

	/**
	 * No identity or label is set here; both come from the DESCRIPTION template it maps to. Text
	 * is capped at 250 characters.
	 */
	public static final StringFieldBuilder description() {
		return Fields.newStringField().mapsTo(ArtifactFields.DESCRIPTION).maxLength(250).withLineBreaks().
				property(CaPpmArtifactFields.PROP_XOG_ID, "description");
	}

	/**
	 * Required and at most 32 characters long; it fills FORMATTED_ID and is written to XOG under
	 * "code".
	 */
	@CreationSchemaOnly(reason = "Field is only writable on create")
	public static StringFieldBuilder externalId() {
		return Fields.newStringField().identity("externalId").label("ID").required().maxLength(32).mapsTo(
				ArtifactFields.FORMATTED_ID).property(CaPpmArtifactFields.PROP_XOG_ID, "code");
	}

	/**
	 * Calls externalId() to build a new builder, so the create-only builder handed out elsewhere
	 * is not made read-only.
	 */
	public static StringFieldBuilder externalIdAsReadOnly() {
		return externalId().readOnly();
	}

	public static StringFieldBuilder impactOnBaseline() {
		return Fields.newStringField().identity("impactBaseline").label("Impact on Baseline").maxLength(
				340).withLineBreaks();
	}

	public static StringFieldBuilder impactOnDescription() {
		return Fields.newStringField().identity("impactDescription").label("Impact on Project").maxLength(
				1000).withLineBreaks();
	}

	public static LongFieldBuilder internalId() {
		return CaPpmArtifactFields.internalIdBuilder();
	}

	public static DefaultFieldBuilder<PersonHandle> lastUpdatedBy() {
		return CaPpmArtifactFields.updatedByBuilder();
	}

	public static DateTimeFieldBuilder lastUpdatedDate() {
		return CaPpmArtifactFields.lastUpdatedDate();
	}

	public static UriFieldBuilder location() {
		return CaPpmArtifactFields.locationBuilder();
	}

	/**
	 * Fills SUMMARY and is required, with at most 80 characters.
	 */
	public static StringFieldBuilder name() {
		return Fields.newStringField().mapsTo(ArtifactFields.SUMMARY).identity("name")
				.label("Name")
				.maxLength(80).required();
	}

	/**
	 * The identity comes from the ORIGINATING_FROM template, and the link is read-only.
	 */
	public static ArtifactLinkFieldBuilder originatingFrom() {
		return Fields.newArtifactLinkField().mapsTo(CaPpmArtifactFields.ORIGINATING_FROM).label(
				"Originating Risk / Issue")
				.readOnly();
	}

	public static ValueWithLabelFieldBuilder partition() {
		return CaPpmArtifactFields.partitionBuilder();
	}

	/**
	 * Sets the reverse-option-order flag and loads its options from the RIM_PRIORITY static
	 * lookup.
	 */
	public static ValueWithLabelFieldBuilder priority() {
		ValueWithLabelFieldBuilder field = Fields.newValueWithLabelField().mapsTo(ArtifactFields.PRIORITY)
				.identity("priorityCode").label("Priority").property(
						CaPpmArtifactFields.PROP_REVERSE_OPTION_ORDER, true).required();
		CaPpmLookupProperties.setStaticLookup((FieldBuilder) field,
				CaPpmLookupProperties.LookupValueType.STRING, "RIM_PRIORITY");
		return field;
	}

	@CreationSchemaOnly(reason = "Project is only writable on create")
	public static ContainerLinkFieldBuilder project() {
		// Kept out of XOG and read through NSQL as "project_id". The link target's TYPE must equal
		// the project type id, and the hierarchy is flat.
		return Fields.newContainerLinkField().mapsTo(CaPpmArtifactFields.PROJECT_TEMPLATE).property(
				CaPpmArtifactFields.PROP_EXCLUDE_FROM_XOG, true).required().requiresTargetAttributeValue(
				ArtifactFields.TYPE, CaPpmProject.PROJECT_TYPE.getId()).property(
				CaPpmArtifactFields.PROP_NSQL_ID, "project_id").flatHierarchy();
	}

	/**
	 * Read-only variant of the project field; don't use when creating an artifact.
	 */
	public static ContainerLinkFieldBuilder projectReadOnly() {
		// Builds a new project() builder, so the create-schema builder stays writable.
		return project().readOnly();
	}

	@ArtifactSchemaOnly
	public static StringFieldBuilder projectCode() {
		// Read through NSQL as "project_externalid". It is required yet read-only, so its value is
		// only read, never set by the user.
		return Fields.newStringField().mapsTo(PROJECT_CODE).property(
				CaPpmArtifactFields.PROP_NSQL_ID, "project_externalid").required().readOnly();
	}

	public static StringFieldBuilder reasons() {
		return Fields.newStringField().identity("reasons").label("Reasons").maxLength(1000).withLineBreaks();
	}

	public static DateFieldBuilder reviewDate() {
		return CaPpmArtifactFields.newDateFieldBuilder()
				.identity("reviewDate")
				.label("Next Review Date")
				.property(CaPpmDateTimeValueConverter.PROP_XOG_VALUE_WITHOUT_TIME, true);
	}

	public static DefaultFieldBuilder<Revision> revision() {
		return CaPpmArtifactFields.revisionBuilder();
	}

	/**
	 * Maps to STATUS, with its options loaded from the RIM_STATUS static lookup.
	 */
	public static ValueWithLabelFieldBuilder status() {
		ValueWithLabelFieldBuilder field = Fields.newValueWithLabelField().mapsTo(ArtifactFields.STATUS)
				.identity("statusCode")
				.label("Status").required();
		CaPpmLookupProperties.setStaticLookup((FieldBuilder) field,
				CaPpmLookupProperties.LookupValueType.STRING, "RIM_STATUS");
		return field;
	}

	public static DateFieldBuilder targetResolutionDate() {
		return CaPpmArtifactFields.newDateFieldBuilder()
				.identity("targetResolutionDate")
				.label("Expected Close Date")
				.property(CaPpmDateTimeValueConverter.PROP_XOG_VALUE_WITHOUT_TIME, true);
	}

	/**
	 * Read-only person field; like the other person fields, it flags its value as an SRM resources
	 * user id.
	 */
	public static DefaultFieldBuilder<PersonHandle> resolvedBy() {
		return Fields.newPersonHandleField().identity("resolved_by").
				label("Resolved By").readOnly().property(CaPpmArtifactFields.PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID, true);
	}

	/**
	 * Unlike the other dates, this is a date-time builder without the date-only flag; it fills
	 * COMPLETED and is read-only.
	 */
	public static DateTimeFieldBuilder resolvedDate() {
		return CaPpmArtifactFields.newDateTimeFieldBuilder().mapsTo(ArtifactFields.COMPLETED).identity("resolved_date")
				.label("Resolved Date")
				.readOnly();
	}

}
