/*
 * Defines the stock schema of the task artifact type as static builder factories, each configuring
 * an identity, a label and value constraints, and usually a "xog.id" property for XOG field
 * conversion. Most factories start a chain from a Fields.new call, while the shared fields
 * (creator, dates, revision, location, internal id) delegate to PpmArtifactFields builders.
 * PpmSchemaDiscoveryHandler picks this class when the requested type equals TASK_TYPE and hands it
 * to StockFieldCreator. The built fields are then filtered, dropping read-only fields on creation
 * and dynamic lookups the NSQL support check rejects.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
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
import com.selvovo.connector.ca.ppm.PpmLookupProperties;
import com.selvovo.connector.ca.ppm.PpmLookupProperties.LookupValueType;

import java.util.Date;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("rawtypes")
public final class PpmTask {

	/**
	 * Acts as the type discriminator. Schema discovery compares the scope's type to this value
	 * with equals to choose this class, and parentTaskLink restricts link targets to its id
	 * "task".
	 */
	public static final ValueWithLabel TASK_TYPE = ValueWithLabel.create("task", "Task");

	/**
	 * Assignees map to the generic ASSIGNEES attribute under an internal-namespace identity. The
	 * excluded.from.xog property keeps them out of default XOG conversion because they are written
	 * in a separate call.
	 */
	public static PersonHandleCollectionFieldBuilder assignees() {
		return Fields
				.newMultiPersonHandleField()
				.mapsTo(ArtifactFields.ASSIGNEES)
				.identity(PpmArtifactFields.withInternalNamespace("assignees"))
				.property("resource.value.is.user_id", "true")
				.property(
						"excluded.from.xog",
						"Exclude from default XOG field conversion since assignees written in separate call.")
				.label("Assignees");
	}

	/**
	 * The lookup is set on the builder by PpmLookupProperties rather than chained: it is a numeric
	 * static lookup keyed by EVM_EV_CALC_METHOD.
	 */
	public static ValueWithLabelFieldBuilder calculationMethod() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField().identity("ev_calc_method").label("EV Calculation Method")
				.property("xog.id", "evCalcMethod");
		PpmLookupProperties.setStaticLookup(builder, LookupValueType.NUMBER, "EVM_EV_CALC_METHOD");
		return builder;
	}

	public static StringFieldBuilder category() {
		return Fields.newStringField().identity("prcategory")
				.label("Category")
				.property("xog.id", "category").requiredIfNonEmpty().maxLength(32);
	}

	/**
	 * Charge code is read-only with a dynamic NSQL lookup. Schema discovery therefore drops it on
	 * creation, and in any mode it is dropped if the NSQL support predicate rejects it.
	 */
	public static ValueWithLabelFieldBuilder chargeCode() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField().identity("prchargecodeid").label("Charge Code").readOnly()
				.property("xog.id", "chargeCodeID");
		PpmLookupProperties.setDynamicNsqlLookup(builder, LookupValueType.NUMBER);
		return builder;
	}

	public static ValueWithLabelFieldBuilder costType() {
		ValueWithLabelFieldBuilder costTypeBuilder = Fields.newValueWithLabelField().identity("cost_type").label("Cost Type").volatility(Volatility.VOLATILE_WHEN_EMPTY)
				.property("xog.id", "costType");
		PpmLookupProperties.setStaticLookup(costTypeBuilder, LookupValueType.STRING, "LOOKUP_FIN_COSTTYPECODE");
		return costTypeBuilder;
	}

	public static DefaultFieldBuilder<PersonHandle> createdBy() {
		return PpmArtifactFields.createdByBuilder();
	}

	public static DateTimeFieldBuilder createdDate() {
		return PpmArtifactFields.createdDateBuilder();
	}

	public static DoubleFieldBuilder duration() {
		// Duration is read-only, bounded to plus or minus 9.999999e27, and allows at most three
		// fractional digits. For example, 12.125 fits while 12.1255 has one digit too many.
		return Fields.newDoubleField().identity("prduration").label("Duration").readOnly().maxFractionalDigits(3).maxValue(9.999999e27d).minValue(-9.999999e27d);
	}

	public static DateFieldBuilder earlyFinish() {
		return Fields.newDateField().identity("prearlyfinish").label("Early Finish").property("xog.id", "earlyFinish").requiredIfNonEmpty()
				.maxValue(PpmArtifactFields.DATE_MAX).minValue(PpmArtifactFields.DATE_MIN);
	}

	public static DateFieldBuilder earlyStart() {
		return Fields.newDateField().identity("prearlystart").label("Early Start").property("xog.id", "earlyStart").requiredIfNonEmpty()
				.maxValue(PpmArtifactFields.DATE_MAX).minValue(PpmArtifactFields.DATE_MIN);
	}

	/**
	 * Marked CreationSchemaOnly because the task ID is writable only on create. It is required,
	 * limited to 16 characters and mapped to FORMATTED_ID.
	 */
	@CreationSchemaOnly(reason = "Field is only writable on create")
	public static StringFieldBuilder externalId() {
		return Fields.newStringField()
				.identity("prexternalid")
				.label("ID")
				.required()
				.maxLength(16)
				.mapsTo(ArtifactFields.FORMATTED_ID)
				.property("xog.id", "taskID");
	}

	/**
	 * Builds on externalId and only adds readOnly, so both variants share the same identity,
	 * length limit and xog.id.
	 */
	public static StringFieldBuilder externalIdAsReadOnly() {
		return externalId().readOnly();
	}

	/**
	 * Finish and start reference each other's templates, finish through after(START_DATE_TEMPLATE)
	 * and start through before(FINISH_DATE_TEMPLATE), tying the pair into one ordering rule. Both
	 * are required and bounded by the PpmArtifactFields date range.
	 */
	public static DateTimeFieldBuilder finish() {
		return Fields.newDateTimeField().mapsTo(FINISH_DATE_TEMPLATE).identity("prfinish").label("Finish")
				.required().after(START_DATE_TEMPLATE).maxValue(PpmArtifactFields.DATE_MAX).minValue(PpmArtifactFields.DATE_MIN)
				.property("xog.id", "finish");
	}
	
	/**
	 * Declared below its first use in finish. This works because method bodies run only after
	 * class initialization has assigned the static fields.
	 */
	private static final FieldTemplate<Date> FINISH_DATE_TEMPLATE = FieldTemplate.newFieldTemplate("Finish", "Finish");

	/**
	 * The only public template, so other code can refer to the outline level field. The field
	 * itself is read-only and volatile.
	 */
	public static final FieldTemplate<String> GANTT_OUTLINE_LEVEL_TEMPLATE = FieldTemplate.newFieldTemplate("GanttOutlineLevel",
			"Gantt Outline Level");

	public static StringFieldBuilder ganttOutlineLevel() {
		return Fields.newStringField().mapsTo(GANTT_OUTLINE_LEVEL_TEMPLATE).identity("prwbslevel").label("Gantt Outline Level").readOnly()
				.volatility(Volatility.VOLATILE).property("xog.id", "outlineLevel");
	}

	public static StringFieldBuilder guidelines() {
		return Fields.newStringField()
				.identity("prguidelines")
				.label("Guidelines")
				.maxLength(254)
				.property("xog.id", "guidelines");
	}

	public static LongFieldBuilder internalId() {
		return PpmArtifactFields.internalIdBuilder();
	}

	public static DefaultFieldBuilder<Boolean> isCritical() {
		return Fields.newBooleanField().identity("priscritical").label("Critical").readOnly();
	}

	public static DefaultFieldBuilder<Boolean> isFixedDuration() {
		return Fields.newBooleanField().identity("prisfixed").label("Fixed Duration").volatility(Volatility.VOLATILE_WHEN_EMPTY).property("xog.id", "fixed");
	}

	public static DefaultFieldBuilder<Boolean> isKeyTask() {
		return Fields.newBooleanField().identity("priskey").label("Key Task").volatility(Volatility.VOLATILE_WHEN_EMPTY).property("xog.id", "key");
	}

	public static DefaultFieldBuilder<Boolean> isLocked() {
		return Fields.newBooleanField().identity("prislocked").label("Locked").volatility(Volatility.VOLATILE_WHEN_EMPTY).property("xog.id", "lockedForScheduling");
	}

	public static DefaultFieldBuilder<Boolean> isMilestone() {
		return Fields.newBooleanField().identity("prismilestone").label("Milestone").volatility(Volatility.VOLATILE_WHEN_EMPTY)
				.property("xog.id", "milestone");
	}

	public static DefaultFieldBuilder<Boolean> isOpenForTimeEntry() {
		return Fields.newBooleanField().identity("is_open_te").label("Open for Time Entry").volatility(Volatility.VOLATILE_WHEN_EMPTY)
				.property("xog.id", "openForTimeEntry");
	}

	public static DefaultFieldBuilder<Boolean> isTask() {
		return Fields.newBooleanField().identity("pristask").label("Is Task").readOnly();
	}

	public static DateFieldBuilder lateFinish() {
		return Fields.newDateField().identity("prlatefinish").label("Late Finish").property("xog.id", "lateFinish").requiredIfNonEmpty()
				.maxValue(PpmArtifactFields.DATE_MAX).minValue(PpmArtifactFields.DATE_MIN);
	}

	public static DateFieldBuilder lateStart() {
		return Fields.newDateField().identity("prlatestart").label("Late Start").property("xog.id", "lateStart").requiredIfNonEmpty()
				.maxValue(PpmArtifactFields.DATE_MAX).minValue(PpmArtifactFields.DATE_MIN);
	}

	public static DefaultFieldBuilder<PersonHandle> lastUpdatedBy() {
		return PpmArtifactFields.updatedByBuilder();
	}

	/**
	 * Both read-only and required, and mapped to the generic MODIFIED attribute; it carries no
	 * xog.id.
	 */
	public static DateTimeFieldBuilder lastUpdatedDate() {
		return Fields.newDateTimeField()
				.mapsTo(ArtifactFields.MODIFIED)
				.label("Last Updated Date")
				.identity("last_updated_date")
				.readOnly()
				.required()
				.maxValue(PpmArtifactFields.DATE_MAX)
				.minValue(PpmArtifactFields.DATE_MIN);
	}

	public static StringFieldBuilder methodExternalId() {
		return Fields.newStringField().identity("prmethodextid").label("Method External ID").readOnly().maxLength(16);
	}

	public static StringFieldBuilder name() {
		return Fields.newStringField()
				.mapsTo(ArtifactFields.SUMMARY)
				.identity("prname")
				.label("Name")
				.maxLength(150)
				.required()
				.property("xog.id", "name");
	}

	/**
	 * A target qualifies only if its TYPE attribute equals "task", so a task can nest only under
	 * another task.
	 */
	public static ArtifactLinkFieldBuilder parentTaskLink() {
		return Fields.newArtifactLinkField().mapsTo(ArtifactFields.PARENT_ARTIFACT).identity(PpmArtifactFields.withInternalNamespace("parentTask"))
				.label("Parent Task")
				.requiresTargetAttributeValue(ArtifactFields.TYPE, TASK_TYPE.getId());
	}

	/**
	 * Values must lie between 0.0 and 1.0 with at most two fractional digits: 0.45 is accepted,
	 * 1.5 is out of range and 0.455 has too many digits.
	 */
	public static DoubleFieldBuilder percentComplete() {
		return Fields.newDoubleField().identity("prpctcomplete").label("% Complete").property("xog.id", "percComp").volatility(Volatility.VOLATILE)
				.minValue(0.0).maxValue(1.0)
				.maxFractionalDigits(2);
	}

	/**
	 * Priority accepts whole numbers 0 through 36 inclusive, so -1 or 37 falls outside the range.
	 */
	public static LongFieldBuilder priority() {
		return Fields.newLongField().identity("prpriority").label("Priority").requiredIfNonEmpty().volatility(Volatility.VOLATILE_WHEN_EMPTY).minValue(0L).maxValue(36L)
				.property("xog.id", "priority");
	}

	/**
	 * Project is required and writable only on create. It is excluded from default XOG conversion
	 * because the parent project is handled separately when the XOG post is built.
	 */
	@CreationSchemaOnly(reason = "Project is only writable on create")
	public static ValueWithLabelFieldBuilder project() {
		return Fields.newValueWithLabelField().mapsTo(ArtifactFields.PROJECT).identity("prprojectid")
				.label("Project").property("excluded.from.xog",
						"Parent project will be handled specially when constructing the XOG post.")
				.required();
	}
	
	/**
	 * The same chain as project with readOnly added, for schemas that are not for creation.
	 */
	public static ValueWithLabelFieldBuilder projectReadOnly() {
		return project().readOnly();
	}
	

	public static DefaultFieldBuilder<Revision> revision() {
		return PpmArtifactFields.revisionBuilder();
	}

	public static StringFieldBuilder shortName() {
		return Fields.newStringField().identity("prshortname").label("Short Name").maxLength(16).property("xog.id", "shortName");
	}

	public static DateTimeFieldBuilder start() {
		return Fields.newDateTimeField().mapsTo(START_DATE_TEMPLATE).identity("prstart").label("Start")
				.required().before(FINISH_DATE_TEMPLATE).maxValue(PpmArtifactFields.DATE_MAX).minValue(PpmArtifactFields.DATE_MIN)
				.property("xog.id", "start");
	}

	private static final FieldTemplate<Date> START_DATE_TEMPLATE = FieldTemplate.newFieldTemplate("Start", "Start");

	/**
	 * A numeric static lookup keyed by prTaskStatus, mapped to the generic STATUS attribute.
	 * Unlike most fields here, it sets no label.
	 */
	public static ValueWithLabelFieldBuilder status() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField().mapsTo(ArtifactFields.STATUS).identity("prstatus").property("xog.id", "status");
		PpmLookupProperties.setStaticLookup(builder, LookupValueType.NUMBER, "prTaskStatus");
		return builder;
	}

	public static DoubleFieldBuilder topDownPercent() {
		return Fields.newDoubleField().identity("prwdm").label("Top-down %").property("xog.id", "topDownPercent").minValue(0.0).maxValue(1.0).maxFractionalDigits(2);
	}

	public static DoubleFieldBuilder totalFloat() {
		return Fields.newDoubleField().identity("prtotalfloat").label("Float").readOnly();
	}

	public static UriFieldBuilder location() {
		return PpmArtifactFields.locationBuilder();
	}

	public static StringFieldBuilder userText1() {
		return Fields.newStringField().identity("prusertext1").label("User Text 1").maxLength(32).property("xog.id", "userText1");
	}

	/**
	 * Marked synthetic through is.synthetic.field, mapped to WORKLOGS and recorded at day
	 * granularity.
	 */
	public static WorklogsFieldBuilder worklogs() {
		return Fields.newWorklogsField()
				.mapsTo(ArtifactFields.WORKLOGS)
				.identity(PpmArtifactFields.withInternalNamespace("worklogs"))
				.property("is.synthetic.field", "true")
				.granularity(TimeUnit.DAYS);
	}

	/**
	 * Private, so the class is used only through its static members.
	 */
	private PpmTask() {
	}

}
