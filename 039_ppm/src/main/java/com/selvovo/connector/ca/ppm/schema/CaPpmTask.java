/*
 * Describes the fields of a CA PPM task as static factory methods. Each method returns a field
 * builder with its identity, label, constraints and connector properties already set, so callers
 * can chain further calls or build it. Many fields carry a PROP_XOG_ID property naming their XOG
 * attribute. Lookup-backed fields are first built into a local variable and then passed to
 * CaPpmLookupProperties, because that call takes the builder instead of returning one. The start
 * and finish fields share the date templates declared here to constrain each other, and the
 * read-only variants reuse their base methods.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.ContainerLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.DoubleFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.PersonHandleCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.spi.schema.WorklogsFieldBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.CaPpmLookupProperties;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * A holder of static members only; the private constructor at the end blocks instantiation.
 */
public final class CaPpmTask {
	/**
	 * Shared by externalId and methodExternalId, so both identifiers are capped at the same 16
	 * characters.
	 */
	public static final int EXTERNAL_ID_MAX_LENGTH = 16;

	/**
	 * Its id is what parentTaskLink requires as the TYPE attribute of a parent link's target, so
	 * only tasks can be parents.
	 */
	public static final ValueWithLabel TASK_TYPE = ValueWithLabel.create("task", "Task");

	/**
	 * Declared as constants so that fields can map to them and other fields can refer to them in
	 * constraints.
	 */
	public static final FieldTemplate<String> GANTT_OUTLINE_LEVEL_TEMPLATE = FieldTemplate.newFieldTemplate(
			"GanttOutlineLevel", "Gantt Outline Level");
	/**
	 * Finish and Start are referenced both by their own fields through mapsTo and by each other
	 * through before/after, so they must be the same instances.
	 */
	public static final FieldTemplate<Date> FINISH_DATE_TEMPLATE = FieldTemplate.newFieldTemplate("Finish", "Finish");
	public static final FieldTemplate<Date> START_DATE_TEMPLATE = FieldTemplate.newFieldTemplate("Start", "Start");

	/**
	 * Marked ArtifactSchemaOnly and excluded from XOG; its values are flagged as SRM resources
	 * user ids.
	 */
	@ArtifactSchemaOnly
	public static PersonHandleCollectionFieldBuilder assignees() {
		return Fields
				.newMultiPersonHandleField()
				.mapsTo(ArtifactFields.ASSIGNEES)
				.identity(CaPpmArtifactFields.withInternalNamespace("assignees"))
				.property(CaPpmArtifactFields.PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID, true)
				.property(CaPpmArtifactFields.PROP_EXCLUDE_FROM_XOG, true).label("Assignees");
	}

	/**
	 * Numeric static lookup against EVM_EV_CALC_METHOD, attached after the builder chain because
	 * setStaticLookup mutates the builder it is given.
	 */
	public static ValueWithLabelFieldBuilder calculationMethod() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField().identity("ev_calc_method")
				.label("EV Calculation Method").property(CaPpmArtifactFields.PROP_XOG_ID, "evCalcMethod");
		CaPpmLookupProperties.setStaticLookup(builder, CaPpmLookupProperties.LookupValueType.NUMBER,
				"EVM_EV_CALC_METHOD");
		return builder;
	}

	public static StringFieldBuilder category() {
		return Fields.newStringField().identity("prcategory").label("Category")
				.property(CaPpmArtifactFields.PROP_XOG_ID, "category").requiredIfNonEmpty().maxLength(32);
	}

	/**
	 * Read-only and backed by a dynamic NSQL lookup with numeric values, so no static lookup name
	 * is given.
	 */
	public static ValueWithLabelFieldBuilder chargeCode() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField()
				.mapsTo(CaPpmArtifactFields.CHARGE_CODE_TEMPLATE).readOnly()
				.property(CaPpmArtifactFields.PROP_XOG_ID, "chargeCodeID");
		CaPpmLookupProperties.setDynamicNsqlLookup(builder, CaPpmLookupProperties.LookupValueType.NUMBER);
		return builder;
	}

	/**
	 * Unlike the other static lookups in this class, this one yields STRING values;
	 * VOLATILE_WHEN_EMPTY is set on the builder before the lookup is attached.
	 */
	public static ValueWithLabelFieldBuilder costType() {
		ValueWithLabelFieldBuilder costTypeBuilder = Fields.newValueWithLabelField().identity("cost_type")
				.label("Cost Type").volatility(Volatility.VOLATILE_WHEN_EMPTY)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "costType");
		CaPpmLookupProperties.setStaticLookup(costTypeBuilder, CaPpmLookupProperties.LookupValueType.STRING,
				"LOOKUP_FIN_COSTTYPECODE");
		return costTypeBuilder;
	}

	public static DefaultFieldBuilder<PersonHandle> createdBy() {
		return CaPpmArtifactFields.createdByBuilder();
	}

	public static DateTimeFieldBuilder createdDate() {
		return CaPpmArtifactFields.createdDateBuilder();
	}

	/**
	 * Read-only with symmetric bounds of ±9.999999E27 and up to three fractional digits.
	 */
	public static DoubleFieldBuilder duration() {
		return Fields.newDoubleField().identity("prduration").label("Duration").readOnly().maxFractionalDigits(3)
				.maxValue(9.999999E27).minValue(-9.999999E27);
	}

	/**
	 * The early and late start/finish dates use requiredIfNonEmpty rather than required.
	 */
	public static DateFieldBuilder earlyFinish() {
		return CaPpmArtifactFields.newDateFieldBuilder().identity("prearlyfinish").label("Early Finish")
				.property(CaPpmArtifactFields.PROP_XOG_ID, "earlyFinish").requiredIfNonEmpty();
	}

	public static DateFieldBuilder earlyStart() {
		return CaPpmArtifactFields.newDateFieldBuilder().identity("prearlystart").label("Early Start")
				.property(CaPpmArtifactFields.PROP_XOG_ID, "earlyStart").requiredIfNonEmpty();
	}

	/**
	 * Required on creation and mapped to the formatted ID; externalIdAsReadOnly reuses this whole
	 * configuration for schemas where the ID can no longer be written.
	 */
	@CreationSchemaOnly(reason = "Field is only writable on create")
	public static StringFieldBuilder externalId() {
		return Fields.newStringField().identity("prexternalid").label("ID").required()
				.maxLength(EXTERNAL_ID_MAX_LENGTH).mapsTo(ArtifactFields.FORMATTED_ID)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "taskID");
	}

	/**
	 * Calls externalId and adds readOnly, so length, mapping and XOG id stay identical between the
	 * two schemas.
	 */
	public static StringFieldBuilder externalIdAsReadOnly() {
		return externalId().readOnly();
	}

	/**
	 * Required and constrained to come after the Start template; start declares the mirrored
	 * before(FINISH) constraint.
	 */
	public static DateTimeFieldBuilder finish() {
		return CaPpmArtifactFields.newDateTimeFieldBuilder().mapsTo(FINISH_DATE_TEMPLATE).identity("prfinish")
				.label("Finish").required().after(START_DATE_TEMPLATE)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "finish");
	}

	/**
	 * Read-only yet VOLATILE, since the outline level is recomputed by the server rather than
	 * written by the connector.
	 */
	public static StringFieldBuilder ganttOutlineLevel() {
		return Fields.newStringField().mapsTo(GANTT_OUTLINE_LEVEL_TEMPLATE).identity("prwbslevel")
				.label("Gantt Outline Level").readOnly()
				.volatility(Volatility.VOLATILE).requiredIfNonEmpty()
				.property(CaPpmArtifactFields.PROP_XOG_ID, "outlineLevel");
	}

	/**
	 * Allows line breaks within its 254-character limit.
	 */
	public static StringFieldBuilder guidelines() {
		return Fields.newStringField().identity("prguidelines").label("Guidelines").maxLength(254).withLineBreaks()
				.property(CaPpmArtifactFields.PROP_XOG_ID, "guidelines");
	}

	public static LongFieldBuilder internalId() {
		return CaPpmArtifactFields.internalIdBuilder();
	}

	public static DefaultFieldBuilder<Boolean> isCritical() {
		return Fields.newBooleanField().identity("priscritical").label("Critical").readOnly();
	}

	public static DefaultFieldBuilder<Boolean> isFixedDuration() {
		return Fields.newBooleanField().identity("prisfixed").label("Fixed Duration")
				.volatility(Volatility.VOLATILE_WHEN_EMPTY).property(CaPpmArtifactFields.PROP_XOG_ID, "fixed");
	}

	public static DefaultFieldBuilder<Boolean> isKeyTask() {
		return Fields.newBooleanField().identity("priskey").label("Key Task")
				.volatility(Volatility.VOLATILE_WHEN_EMPTY).property(CaPpmArtifactFields.PROP_XOG_ID, "key");
	}

	public static DefaultFieldBuilder<Boolean> isLocked() {
		return Fields.newBooleanField().identity("prislocked").label("Locked")
				.volatility(Volatility.VOLATILE_WHEN_EMPTY)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "lockedForScheduling");
	}

	/**
	 * Like the other boolean flags here except isOpenForTimeEntry, volatility is
	 * VOLATILE_WHEN_EMPTY.
	 */
	public static DefaultFieldBuilder<Boolean> isMilestone() {
		return Fields.newBooleanField().identity("prismilestone").label("Milestone")
				.volatility(Volatility.VOLATILE_WHEN_EMPTY).property(CaPpmArtifactFields.PROP_XOG_ID, "milestone");
	}

	/**
	 * The only writable boolean flag declared fully VOLATILE.
	 */
	public static DefaultFieldBuilder<Boolean> isOpenForTimeEntry() {
		return Fields.newBooleanField().identity("is_open_te").label("Open for Time Entry")
				.volatility(Volatility.VOLATILE).property(CaPpmArtifactFields.PROP_XOG_ID, "openForTimeEntry");
	}

	public static DefaultFieldBuilder<Boolean> isTask() {
		return Fields.newBooleanField().identity("pristask").label("Is Task").readOnly();
	}

	public static DateFieldBuilder lateFinish() {
		return CaPpmArtifactFields.newDateFieldBuilder().identity("prlatefinish").label("Late Finish")
				.property(CaPpmArtifactFields.PROP_XOG_ID, "lateFinish").requiredIfNonEmpty();
	}

	public static DateFieldBuilder lateStart() {
		return CaPpmArtifactFields.newDateFieldBuilder().identity("prlatestart").label("Late Start")
				.property(CaPpmArtifactFields.PROP_XOG_ID, "lateStart").requiredIfNonEmpty();
	}

	public static DefaultFieldBuilder<PersonHandle> lastUpdatedBy() {
		return CaPpmArtifactFields.updatedByBuilder();
	}

	public static DateTimeFieldBuilder lastUpdatedDate() {
		return CaPpmArtifactFields.lastUpdatedDate();
	}

	/**
	 * Read-only, with the same length cap as externalId.
	 */
	public static StringFieldBuilder methodExternalId() {
		return Fields.newStringField().identity("prmethodextid").label("Method External ID").readOnly()
				.maxLength(EXTERNAL_ID_MAX_LENGTH);
	}

	/**
	 * Maps to the generic SUMMARY field and is required, with a 150-character limit.
	 */
	public static StringFieldBuilder name() {
		return Fields.newStringField().mapsTo(ArtifactFields.SUMMARY).identity("prname").label("Name")
				.maxLength(150).required().property(CaPpmArtifactFields.PROP_XOG_ID, "name");
	}

	/**
	 * Maps to PARENT_ARTIFACT under an internal-namespace identity and has no XOG id; a target
	 * passes only if its TYPE equals TASK_TYPE's id.
	 */
	public static ArtifactLinkFieldBuilder parentTaskLink() {
		return Fields.newArtifactLinkField().mapsTo(ArtifactFields.PARENT_ARTIFACT)
				.identity(CaPpmArtifactFields.withInternalNamespace("parentTask")).requiredIfNonEmpty()
				.label("Parent Task")
				.requiresTargetAttributeValue(ArtifactFields.TYPE, TASK_TYPE.getId());
	}

	public static ValueWithLabelFieldBuilder partition() {
		return CaPpmArtifactFields.partitionBuilder().readOnly();
	}

	/**
	 * Stored as a fraction with two digits, so 0.45 is accepted while 45 would exceed maxValue
	 * 1.0.
	 */
	public static DoubleFieldBuilder percentComplete() {
		return Fields.newDoubleField().identity("prpctcomplete").label("% Complete")
				.property(CaPpmArtifactFields.PROP_XOG_ID, "percComp").volatility(Volatility.VOLATILE).minValue(0.0)
				.maxValue(1.0).maxFractionalDigits(2);
	}

	/**
	 * Bounded by 0 and 36 and checked only when a value is present.
	 */
	public static LongFieldBuilder priority() {
		return Fields.newLongField().identity("prpriority").label("Priority").requiredIfNonEmpty()
				.volatility(Volatility.VOLATILE_WHEN_EMPTY).minValue(0L).maxValue(36L)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "priority");
	}

	/**
	 * Required container link whose target must have the project type; excluded from XOG and
	 * addressed in NSQL as prprojectid, with a flat hierarchy.
	 */
	@CreationSchemaOnly(reason = "Project is only writable on create")
	public static ContainerLinkFieldBuilder project() {
		return Fields.newContainerLinkField()
				.mapsTo(CaPpmArtifactFields.PROJECT_TEMPLATE)
				.property(CaPpmArtifactFields.PROP_EXCLUDE_FROM_XOG, true)
				.required()
				.requiresTargetAttributeValue(ArtifactFields.TYPE, CaPpmProject.PROJECT_TYPE.getId())
				.property(CaPpmArtifactFields.PROP_NSQL_ID, "prprojectid").flatHierarchy();
	}

	/**
	 * Same link as project with readOnly added, for use once the task exists.
	 */
	public static ContainerLinkFieldBuilder projectReadOnly() {
		return project().readOnly();
	}

	public static DefaultFieldBuilder<Revision> revision() {
		return CaPpmArtifactFields.revisionBuilder();
	}

	public static StringFieldBuilder shortName() {
		return Fields.newStringField().identity("prshortname").label("Short Name").maxLength(16)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "shortName");
	}

	/**
	 * Required and before the Finish template; unlike finish it is VOLATILE.
	 */
	public static DateTimeFieldBuilder start() {
		return CaPpmArtifactFields.newDateTimeFieldBuilder().mapsTo(START_DATE_TEMPLATE).identity("prstart")
				.label("Start").required().before(FINISH_DATE_TEMPLATE).volatility(Volatility.VOLATILE)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "start");
	}

	/**
	 * Depends on a read-only artifact-type field created inline via create(); values come from the
	 * numeric prTaskStatus lookup attached after the chain.
	 */
	public static ValueWithLabelFieldBuilder status() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField().mapsTo(ArtifactFields.STATUS)
				.identity("prstatus")
				.dependsOn(CaPpmArtifactFields.artifactTypeBuilder().readOnly().create()).volatility(Volatility.VOLATILE)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "status");
		CaPpmLookupProperties.setStaticLookup(builder, CaPpmLookupProperties.LookupValueType.NUMBER, "prTaskStatus");
		return builder;
	}

	/**
	 * Same 0.0–1.0 range and two-digit precision as percentComplete, but without volatility.
	 */
	public static DoubleFieldBuilder topDownPercent() {
		return Fields.newDoubleField().identity("prwdm").label("Top-down %")
				.property(CaPpmArtifactFields.PROP_XOG_ID, "topDownPercent").minValue(0.0).maxValue(1.0)
				.maxFractionalDigits(2);
	}

	public static DoubleFieldBuilder totalFloat() {
		// Read-only with no bounds or precision limit, unlike duration.
		return Fields.newDoubleField().identity("prtotalfloat").label("Float").readOnly();
	}

	public static UriFieldBuilder location() {
		return CaPpmArtifactFields.locationBuilder();
	}

	/**
	 * Limited to 32 characters, like category.
	 */
	public static StringFieldBuilder userText1() {
		return Fields.newStringField().identity("prusertext1").label("User Text 1").maxLength(32)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "userText1");
	}

	/**
	 * Marked synthetic and tracked at day granularity, and only part of the artifact schema.
	 */
	@ArtifactSchemaOnly
	public static WorklogsFieldBuilder worklogs() {
		return Fields.newWorklogsField().mapsTo(ArtifactFields.WORKLOGS)
				.identity(CaPpmArtifactFields.withInternalNamespace("worklogs"))
				.property(CaPpmArtifactFields.PROP_IS_SYNTHETIC, true).granularity(TimeUnit.DAYS);
	}

	private CaPpmTask() {
		// suppress default ctor
	}
}
