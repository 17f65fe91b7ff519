/*
 * Describes the fields of a risk as a set of static factories. Each factory returns a field
 * builder already set up with an identity, label, constraints and connector properties, and a
 * caller finishes the builder to make the field. The field templates held in constants act as
 * shared keys: the impact date and target resolution date builders refer to each other's template
 * to express their order, and the link collection factories map onto the public templates. Several
 * factories come in pairs, where one is marked for the creation schema and a read-only twin calls
 * it and then adds readOnly. Choice fields are bound to static lookups by code through
 * CaPpmLookupProperties.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.schema.ArtifactLinkCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.ContainerLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.CaPpmLookupProperties;
import com.selvovo.connector.ca.ppm.CaPpmLookupProperties.LookupValueType;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmDateTimeValueConverter;

import java.util.Date;
import java.util.List;

public class CaPpmRisk {

	/**
	 * Upper bound for the risk ID length, applied in externalId and so also inherited by
	 * externalIdAsReadOnly.
	 */
	private static final int EXTERNAL_ID_MAX_LENGTH = 32;
	/**
	 * Template keyed "impactDate"; impactDate maps onto it and targetResolutionDate points to it
	 * through before, so both rely on this one constant.
	 */
	private static final FieldTemplate<Date> IMPACT_DATE = FieldTemplate.newFieldTemplate("impactDate", "Impact Date");
	private static final FieldTemplate<Date> TARGET_RESOLUTION_DATE = FieldTemplate.newFieldTemplate("targetResolutionDate",
			"Target Resolution Date");
	public final static FieldTemplate<String> PROJECT_CODE = FieldTemplate.newFieldTemplate("projectCode", "Project Code");
	
	/**
	 * Type value that the discovery handler compares with the requested type to select this class
	 * as the stock field definition.
	 */
	public static final ValueWithLabel RISK_TYPE = ValueWithLabel.builder().id("risk").label("Risk").create();

	/**
	 * Targets for the read-only link collection factories below, which set no identity or label of
	 * their own and rely entirely on these templates.
	 */
	public static final FieldTemplate<List<ArtifactLink>> ASSOCIATED_ISSUES = FieldTemplate.newFieldTemplate(
			"associatedIssues", "Associated Issues");

	public static final FieldTemplate<List<ArtifactLink>> ASSOCIATED_RISKS = FieldTemplate.newFieldTemplate(
			"associatedRisks", "Associated Risks");

	public static final FieldTemplate<List<ArtifactLink>> RESIDUAL_RISKS = FieldTemplate.newFieldTemplate(
			"residualRisks", "Residual Risks");

	/**
	 * Optional choice field: requiredIfNonEmpty rather than required, with string values from the
	 * RIM_APPROACH lookup. The lookup is attached to the builder after the chain, and the builder
	 * itself is returned.
	 */
	public static ValueWithLabelFieldBuilder approachCode() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField().identity("approachCode")
				.label("Response Type").requiredIfNonEmpty();
		CaPpmLookupProperties.setStaticLookup(builder, LookupValueType.STRING, "RIM_APPROACH");
		return builder;
	}

	/**
	 * Maps the owner code onto the generic assignee field, marks the value as a resource user id
	 * through the connector property, and makes the field mandatory.
	 */
	public static DefaultFieldBuilder<PersonHandle> assignedTo() {
		return Fields.newPersonHandleField().mapsTo(ArtifactFields.ASSIGNEE).identity("ownerCode").label("Assigned To")
				.required()
				.property(CaPpmArtifactFields.PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID, true);
	}

	/**
	 * Limited to the artifact schema and read-only; it only maps onto the ASSOCIATED_ISSUES
	 * template.
	 */
	public static @ArtifactSchemaOnly ArtifactLinkCollectionFieldBuilder associatedIssues() {
		return Fields.newMultiValueArtifactLinkField().mapsTo(ASSOCIATED_ISSUES).readOnly();
	}

	public static @ArtifactSchemaOnly ArtifactLinkCollectionFieldBuilder associatedRisks() {
		return Fields.newMultiValueArtifactLinkField().mapsTo(ASSOCIATED_RISKS).readOnly();
	}

	public static @ArtifactSchemaOnly ArtifactLinkCollectionFieldBuilder associatedTasks() {
		return Fields.newMultiValueArtifactLinkField().mapsTo(CaPpmArtifactFields.ASSOCIATED_TASKS)
				.readOnly();
	}

	/**
	 * Multi-line free text capped at 1000 characters; impactDescription, resolution and
	 * riskSymptoms use the same shape.
	 */
	public static StringFieldBuilder assumptions() {
		return Fields.newStringField().identity("assumptions").label("Assumptions").withLineBreaks().maxLength(1000);
	}

	public static ValueWithLabelFieldBuilder categoryTypeCode() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField().identity("categoryTypeCode")
				.label("Category Type").requiredIfNonEmpty();
		CaPpmLookupProperties.setStaticLookup(builder, LookupValueType.STRING, "RIM_CATEGORY_TYPE");
		return builder;
	}

	public static DefaultFieldBuilder<PersonHandle> createdBy() {
		return CaPpmArtifactFields.createdByBuilder();
	}

	public static DateTimeFieldBuilder createdDate() {
		return CaPpmArtifactFields.createdDateBuilder();
	}

	/**
	 * Unlike the other multi-line text fields, the description is capped at 250 characters and
	 * also maps onto the generic description field.
	 */
	public static StringFieldBuilder description() {
		return Fields.newStringField().mapsTo(ArtifactFields.DESCRIPTION).identity("description").label("Description")
				.withLineBreaks().maxLength(250);
	}

	/**
	 * Risk ID field: required, at most EXTERNAL_ID_MAX_LENGTH characters, mapped to the formatted
	 * id, and sent under the XOG id "code". It is writable only on create; the non-create
	 * counterpart is externalIdAsReadOnly, which builds this same field and then makes it
	 * read-only.
	 */
	@CreationSchemaOnly(reason = "Field is only writable on create")
	public static StringFieldBuilder externalId() {
		return Fields.newStringField().identity("externalid").label("Risk ID").required()
				.maxLength(EXTERNAL_ID_MAX_LENGTH).mapsTo(ArtifactFields.FORMATTED_ID)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "code");
	}

	public static StringFieldBuilder externalIdAsReadOnly() {
		return externalId().readOnly();
	}

	/**
	 * Maps onto the generic severity field. The lookup uses NUMBER values and also forces
	 * numerical ids, unlike probability, which uses NUMBER without that property.
	 */
	public static ValueWithLabelFieldBuilder impact() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField().mapsTo(ArtifactFields.SEVERITY)
				.identity("impactCode").label("Impact")
				.property(CaPpmLookupProperties.LOOKUP_FORCE_NUMERICAL_ID, true);
		CaPpmLookupProperties.setStaticLookup(builder, LookupValueType.NUMBER, "RIM_IMPACT");
		return builder;
	}

	/**
	 * Required date whose value is sent without a time part and must fall after the target
	 * resolution date. Together with before(IMPACT_DATE) in targetResolutionDate, the pair
	 * constrains both directions: a target date of the 10th allows an impact date of the 12th but
	 * not the 8th.
	 */
	public static DateFieldBuilder impactDate() {
		return CaPpmArtifactFields.newDateFieldBuilderForFinish().mapsTo(IMPACT_DATE)
				.property(CaPpmDateTimeValueConverter.PROP_XOG_VALUE_WITHOUT_TIME, true).required()
				.after(TARGET_RESOLUTION_DATE);
	}

	public static StringFieldBuilder impactDescription() {
		return Fields.newStringField().identity("impactDescription").label("Impact Description").withLineBreaks()
				.maxLength(1000);
	}

	public static LongFieldBuilder internalId() {
		return CaPpmArtifactFields.internalIdBuilder();
	}

	public static StringFieldBuilder name() {
		return Fields.newStringField().mapsTo(ArtifactFields.SUMMARY).identity("name").label("Name").maxLength(80)
				.required();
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

	public static ArtifactLinkFieldBuilder originatingFrom() {
		return Fields.newArtifactLinkField().mapsTo(CaPpmArtifactFields.ORIGINATING_FROM)
				.label("Originating Issue / Change Request").readOnly();
	}

	public static ValueWithLabelFieldBuilder partition() {
		return CaPpmArtifactFields.partitionBuilder();
	}

	/**
	 * No label is set here, unlike most lookup fields in this class; the reverse option order
	 * property is set, and the RIM_PRIORITY lookup holds string values.
	 */
	public static ValueWithLabelFieldBuilder priority() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField().mapsTo(ArtifactFields.PRIORITY)
				.identity("priorityCode").property(CaPpmArtifactFields.PROP_REVERSE_OPTION_ORDER, true).required();
		CaPpmLookupProperties.setStaticLookup(builder, LookupValueType.STRING, "RIM_PRIORITY");
		return builder;
	}

	public static ValueWithLabelFieldBuilder probability() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField().identity("probabilityCode")
				.label("Risk Probability").required();
		CaPpmLookupProperties.setStaticLookup(builder, LookupValueType.NUMBER, "RIM_PROBABILITY");
		return builder;
	}

	/**
	 * Container link to the owning project. It is excluded from XOG, read through the project_id
	 * NSQL column, restricted to targets with the project type id, and treated as a flat
	 * hierarchy. It is writable only on create, and projectReadOnly wraps it for the other
	 * schemas.
	 */
	@CreationSchemaOnly(reason = "Project is only writable on create")
	public static ContainerLinkFieldBuilder project() {
		return Fields.newContainerLinkField().mapsTo(CaPpmArtifactFields.PROJECT_TEMPLATE)
				.property(CaPpmArtifactFields.PROP_EXCLUDE_FROM_XOG, true).required()
				.requiresTargetAttributeValue(ArtifactFields.TYPE, CaPpmProject.PROJECT_TYPE.getId())
				.property(CaPpmArtifactFields.PROP_NSQL_ID, "project_id").flatHierarchy();
	}
	
	public static ContainerLinkFieldBuilder projectReadOnly() {
		return project().readOnly();
	}
	
	/**
	 * The project code comes from the project_externalid NSQL column; it is marked required yet
	 * read-only, and it is limited to the artifact schema.
	 */
	public static @ArtifactSchemaOnly StringFieldBuilder projectCode() {
		return Fields.newStringField().mapsTo(PROJECT_CODE)
				.property(CaPpmArtifactFields.PROP_NSQL_ID, "project_externalid")
				.required()
				.readOnly();
	}
	

	public static @ArtifactSchemaOnly ArtifactLinkCollectionFieldBuilder residualRisks() {
		return Fields.newMultiValueArtifactLinkField().mapsTo(RESIDUAL_RISKS).readOnly();
	}

	public static StringFieldBuilder resolution() {
		return Fields.newStringField().identity("resolution").label("Resolution").withLineBreaks().maxLength(1000);
	}

	/**
	 * Read-only field whose identity is spelled resolved_by with an underscore, unlike the
	 * camel-case identities elsewhere; anything that looks the field up by identity must use that
	 * spelling.
	 */
	public static DefaultFieldBuilder<PersonHandle> resolvedBy() {
		return Fields.newPersonHandleField().identity("resolved_by").label("Resolved By").readOnly()
				.property(CaPpmArtifactFields.PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID, true);
	}

	/**
	 * Read-only field mapped onto the generic completed field, with identity resolved_date.
	 */
	public static DateTimeFieldBuilder resolvedDate() {
		return Fields.newDateTimeField().mapsTo(ArtifactFields.COMPLETED).identity("resolved_date")
				.label("Resolved Date").readOnly();
	}

	public static DefaultFieldBuilder<Revision> revision() {
		return CaPpmArtifactFields.revisionBuilder();
	}

	public static StringFieldBuilder riskSymptoms() {
		return Fields.newStringField().identity("riskSymptoms").label("Risk Symptoms").withLineBreaks().maxLength(1000);
	}

	/**
	 * Read-only whole-number field with no further constraints set here.
	 */
	public static LongFieldBuilder riskThreshold() {
		return Fields.newLongField().identity("risk_threshold").label("Risk Threshold").readOnly();
	}

	/**
	 * Required status field mapped to the generic status field, with string values from
	 * RIM_STATUS; no label is set.
	 */
	public static ValueWithLabelFieldBuilder status() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField().mapsTo(ArtifactFields.STATUS)
				.identity("statusCode").required();
		CaPpmLookupProperties.setStaticLookup(builder, LookupValueType.STRING, "RIM_STATUS");
		return builder;
	}

	/**
	 * Mirror of impactDate: required, sent without a time part, and it must precede IMPACT_DATE.
	 */
	public static DateFieldBuilder targetResolutionDate() {
		return CaPpmArtifactFields.newDateFieldBuilderForFinish().mapsTo(TARGET_RESOLUTION_DATE)
				.property(CaPpmDateTimeValueConverter.PROP_XOG_VALUE_WITHOUT_TIME, true).required()
				.before(IMPACT_DATE);
	}
}
