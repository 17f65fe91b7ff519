/*
 * Defines the schema of a CA PPM project as static methods that each return a field builder. A
 * builder carries the field's identity, label, constraints and connector properties, such as the
 * XOG id the value is exchanged under. Some methods delegate to shared builders in
 * CaPpmArtifactFields. Lookup-backed fields are configured by chaining first, and
 * CaPpmLookupProperties then attaches the lookup to that builder before it is returned. Start and
 * finish share two private date templates, so each field's ordering constraint names the other's
 * template.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.schema.ArtifactLinkCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.ContainerLinkCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.DoubleFieldBuilder;
import com.selvovo.artifacts.spi.schema.DurationFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.StandardOptionTags;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.CaPpmLookupProperties;
import com.selvovo.connector.ca.ppm.CaPpmLookupProperties.LookupValueType;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Defines the fields that may appear on a CA PPM Project.
 */
public final class CaPpmProject {
	/**
	 * Option value with id "project", tagged as a container type, that identifies a project among
	 * container kinds.
	 */
	public static final ValueWithLabel PROJECT_TYPE = ValueWithLabel.builder() //
			.id("project") //
			.label("Project") //
			.tag(StandardOptionTags.CONTAINER_TYPE) //
			.create();

	/**
	 * Upper bound on the Project ID length, applied through maxLength in externalId() and public
	 * so other code can check against the same limit.
	 */
	public static final int EXTERNAL_ID_MAX_LENGTH = 20;

	/**
	 * Target of tasks(), kept public so other code can address the tasks collection by this
	 * internally namespaced template.
	 */
	public static final FieldTemplate<List<ArtifactLink>> TASKS_TEMPLATE = FieldTemplate.newFieldTemplate(
			CaPpmArtifactFields.withInternalNamespace("tasks"), "Tasks");
	
	/**
	 * Shared by finish() and start(): finish maps to this template and start() requires its value
	 * to come before it.
	 */
	private static final FieldTemplate<Date> FINISH_DATE_TEMPLATE = FieldTemplate.newFieldTemplate("Finish", "Finish");
	/**
	 * Mirror of the finish template: start() maps to it and finish() requires its value to come
	 * after it.
	 */
	private static final FieldTemplate<Date> START_DATE_TEMPLATE = FieldTemplate.newFieldTemplate("Start", "Start");
	
	/**
	 * Read-only flag, marked with the non-ordinal boolean property and exchanged under the XOG id
	 * "active".
	 */
	public static DefaultFieldBuilder<Boolean> active() {
		return Fields.newBooleanField() //
				.identity("active") //
				.label("Active") //
				.readOnly() //
				.property(CaPpmArtifactFields.PROP_NONORDINAL_BOOL, true) //
				.property(CaPpmArtifactFields.PROP_XOG_ID, "active"); //
	}

	/**
	 * Read-only duration kept at millisecond precision; unlike most fields here it sets no XOG id
	 * property.
	 */
	public static DurationFieldBuilder actualsSum() {
		return Fields.newDurationField() //
				.identity("labor_actsum") //
				.label("Actuals Sum for Labor Resources")//
				.constrainPrecision(TimeUnit.MILLISECONDS)//
				.readOnly(); //
	}

	/**
	 * Required choice whose values come from the static lookup ASSGN_POOL_TYPE with numeric ids.
	 */
	public static ValueWithLabelFieldBuilder assignmentPool() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField() //
				.identity("assgnpool") //
				.label("Assignment Pool") //
				.required() //
				.property(CaPpmArtifactFields.PROP_XOG_ID, "assgnPool"); //
		CaPpmLookupProperties.setStaticLookup(builder, LookupValueType.NUMBER, "ASSGN_POOL_TYPE");
		return builder;
	}

	public static DateTimeFieldBuilder baselineFinish() {
		return Fields.newDateTimeField() //
				.identity("baselineFinish") //
				.label("Baseline Finish") //
				.readOnly();
	}

	public static DateTimeFieldBuilder baselineStart() {
		return Fields.newDateTimeField() //
				.identity("baselineStart") //
				.label("Baseline Start") //
				.readOnly();
	}

	/**
	 * Takes identity and label from the shared charge code template instead of setting them here.
	 * The same "chargeCodeExtID" name is used for both XOG and NSQL, and the choices come from a
	 * dynamic NSQL lookup with numeric ids.
	 */
	public static ValueWithLabelFieldBuilder chargeCode() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField() //
				.mapsTo(CaPpmArtifactFields.CHARGE_CODE_TEMPLATE) //
				.property(CaPpmArtifactFields.PROP_XOG_ID, "chargeCodeExtID") //
				.property(CaPpmArtifactFields.PROP_NSQL_ID, "chargeCodeExtID"); //
		CaPpmLookupProperties.setDynamicNsqlLookup(builder, LookupValueType.NUMBER);
		return builder;
	}

	public static DateTimeFieldBuilder lastUpdatedDate() {
		return CaPpmArtifactFields.lastUpdatedDate();
	}

	public static DefaultFieldBuilder<PersonHandle> createdBy() {
		return CaPpmArtifactFields.createdByBuilder();
	}

	public static DateTimeFieldBuilder createdDate() {
		return CaPpmArtifactFields.createdDateBuilder();
	}

	/**
	 * Read-only text capped at 32 characters; the identity string is used exactly as spelled.
	 */
	public static StringFieldBuilder departementName() {
		return Fields.newStringField() //
				.identity("departementName") //
				.label("Department Name") //
				.readOnly() //
				.maxLength(32); //
	}

	/**
	 * Maps to the standard description field, allows line breaks and caps the text at 762
	 * characters.
	 */
	public static StringFieldBuilder description() {
		return Fields.newStringField() //
				.mapsTo(ArtifactFields.DESCRIPTION) //
				.maxLength(762) //
				.withLineBreaks() //
				.property(CaPpmArtifactFields.PROP_XOG_ID, "description"); //
	}

	/**
	 * Marked as belonging only to the creation schema, since the value is writable only on create.
	 * It is required, limited to EXTERNAL_ID_MAX_LENGTH characters, and mapped to the standard
	 * formatted id.
	 */
	@CreationSchemaOnly(reason = "Field is only writable on create")
	public static StringFieldBuilder externalId() {
		return Fields.newStringField() //
				.identity("prexternalid") //
				.label("Project ID") //
				.required() //
				.maxLength(EXTERNAL_ID_MAX_LENGTH) //
				.mapsTo(ArtifactFields.FORMATTED_ID) //
				.property(CaPpmArtifactFields.PROP_XOG_ID, "projectID"); //
	}

	/**
	 * Repeats the whole externalId() chain and adds readOnly(), giving the same field for schemas
	 * where it must not be edited.
	 */
	public static StringFieldBuilder externalIdAsReadOnly() {
		return externalId().readOnly();
	}

	/**
	 * Required finish date that must fall after the value mapped to START_DATE_TEMPLATE, so a
	 * finish earlier than the start violates the constraint.
	 */
	public static DateFieldBuilder finish() {
		return CaPpmArtifactFields.newDateFieldBuilderForFinish() //
				.mapsTo(FINISH_DATE_TEMPLATE)//
				.identity("prfinish") //
				.label("Finish") //
				.required() //
				.after(START_DATE_TEMPLATE) //
				.property(CaPpmArtifactFields.PROP_XOG_ID, "finish"); //
	}

	public static LongFieldBuilder internalId() {
		return CaPpmArtifactFields.internalIdBuilder();
	}

	public static DefaultFieldBuilder<PersonHandle> lastUpdatedBy() {
		return CaPpmArtifactFields.updatedByBuilder();
	}

	public static UriFieldBuilder location() {
		return CaPpmArtifactFields.locationBuilder();
	}
	
	/**
	 * Maps the manager to the standard assignee field and sets two resource properties to true,
	 * one applied on submission and one for the user id.
	 */
	public static DefaultFieldBuilder<PersonHandle> manager() {
		return Fields.newPersonHandleField() //
				.mapsTo(ArtifactFields.ASSIGNEE) //
				.identity("managerResourceID") //
				.label("Manager") //
				.property(CaPpmArtifactFields.PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_UNIQUE_NAME_ON_SUBMISSION, true) //
				.property(CaPpmArtifactFields.PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID, true) //
				.property(CaPpmArtifactFields.PROP_XOG_ID, "managerResourceID"); //
	}

	/**
	 * Required project name mapped to the standard summary field, at most 150 characters.
	 */
	public static StringFieldBuilder name() {
		return Fields.newStringField() //
				.mapsTo(ArtifactFields.SUMMARY) //
				.identity("prname") //
				.label("Name") //
				.maxLength(150) //
				.required() //
				.property(CaPpmArtifactFields.PROP_XOG_ID, "name"); //
	}

	/**
	 * Writable counterpart to active(), carrying the same non-ordinal boolean property.
	 */
	public static DefaultFieldBuilder<Boolean> openForTimeEntry() {
		return Fields.newBooleanField() //
				.identity("openForTimeEntry") //
				.label("Open for Time Entry") //
				.property(CaPpmArtifactFields.PROP_NONORDINAL_BOOL, true) //
				.property(CaPpmArtifactFields.PROP_XOG_ID, "openForTimeEntry"); //
	}

	/**
	 * Creation-only and required. Values come from a dynamic NSQL lookup with string ids, narrowed
	 * by the lookup code LOOKUP_PROJECT_PAGE_LAYOUT.
	 */
	@CreationSchemaOnly(reason = "Have not found a way to retrieve field on exisiting artifact, but it's required on creation.")
	public static ValueWithLabelFieldBuilder pageLayout() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField() //
				.identity("pageLayout") //
				.label("Page Layout") //
				.required() //
				.property(CaPpmArtifactFields.PROP_XOG_ID, "pageLayoutCode"); //
		CaPpmLookupProperties.setDynamicNsqlLookup(builder, LookupValueType.STRING);
		CaPpmLookupProperties.setLookupCode(builder, "LOOKUP_PROJECT_PAGE_LAYOUT");
		return builder;
	}

	public static ValueWithLabelFieldBuilder partition() {
		return CaPpmArtifactFields.partitionBuilder();
	}

	/**
	 * Completion is held as a fraction, not a percentage: 75% is 0.75, and the value must lie
	 * between 0.0 and 1.0 with at most two fractional digits.
	 */
	public static DoubleFieldBuilder percentComplete() {
		return Fields.newDoubleField() //
				.identity("percentComplete") //
				.label("% Complete") //
				.property(CaPpmArtifactFields.PROP_XOG_ID, "percentComplete") //
				.minValue(0.0) //
				.maxValue(1.0) //
				.maxFractionalDigits(2); //
	}

	/**
	 * Required choice backed by the static lookup PRJ_PERCENT_CALC_MODE with numeric ids.
	 */
	public static ValueWithLabelFieldBuilder percentageCompleteCalculationMethod() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField() //
				.identity("percentcalcmode") //
				.required() //
				.label("% Complete Calculation Mode") //
				.property(CaPpmArtifactFields.PROP_XOG_ID, "percentCalcMode"); //
		CaPpmLookupProperties.setStaticLookup(builder, LookupValueType.NUMBER, "PRJ_PERCENT_CALC_MODE");
		return builder;
	}

	public static ContainerLinkCollectionFieldBuilder portfolios() {
		return CaPpmArtifactFields.portfolios();
	}

	/**
	 * Whole-number priority bounded by minValue 0 and maxValue 36.
	 */
	public static LongFieldBuilder priority() {
		return Fields.newLongField() //
				.identity("priority") //
				.label("Priority") //
				.minValue(0l) //
				.maxValue(36l) //
				.property(CaPpmArtifactFields.PROP_XOG_ID, "priority"); //
	}

	/**
	 * Plain boolean with neither an XOG id nor the non-ordinal property that active() and
	 * openForTimeEntry() set.
	 */
	public static DefaultFieldBuilder<Boolean> program() {
		return Fields.newBooleanField() //
				.identity("program") //
				.label("Program"); //
	}

	public static ValueWithLabelFieldBuilder progress() {
		return CaPpmArtifactFields.investmentProgress();
	}

	public static DefaultFieldBuilder<Revision> revision() {
		return CaPpmArtifactFields.compositeRevisionBuilder();
	}

	/**
	 * Read-only text with no length limit and no XOG id.
	 */
	public static StringFieldBuilder stage() {
		return Fields.newStringField() //
				.identity("stage") //
				.label("Stage") //
				.readOnly(); //
	}

	/**
	 * Required start date that must come before the value mapped to FINISH_DATE_TEMPLATE,
	 * mirroring the constraint in finish().
	 */
	public static DateFieldBuilder start() {
		return CaPpmArtifactFields.newDateFieldBuilderForStart() //
				.mapsTo(START_DATE_TEMPLATE)//
				.identity("prstart") //
				.label("Start") //
				.required() //
				.before(FINISH_DATE_TEMPLATE) //
				.property(CaPpmArtifactFields.PROP_XOG_ID, "start"); //
	}

	public static ValueWithLabelFieldBuilder status() {
		return CaPpmArtifactFields.investmentStatus();
	}

	/**
	 * Multi-line comment text with an XOG id but no maxLength.
	 */
	public static StringFieldBuilder statusComment() {
		return Fields.newStringField() //
				.identity("statusComment") //
				.label("Status Comment") //
				.withLineBreaks() //
				.property(CaPpmArtifactFields.PROP_XOG_ID, "statusComment"); //
	}

	/**
	 * Optional choice backed by the static lookup INVESTMENT_STATUS_INDICATOR with numeric ids.
	 */
	public static ValueWithLabelFieldBuilder statusIndicator() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField() //
				.identity("statusIndicator") //
				.label("Status Indicator") //
				.property(CaPpmArtifactFields.PROP_XOG_ID, "statusIndicator"); //
		CaPpmLookupProperties.setStaticLookup(builder, LookupValueType.NUMBER, "INVESTMENT_STATUS_INDICATOR");
		return builder;
	}

	/**
	 * Read-only collection of links to the project's tasks; a linked artifact qualifies only when
	 * its TYPE attribute equals the id of CaPpmTask.TASK_TYPE.
	 */
	public static ArtifactLinkCollectionFieldBuilder tasks() {
		return Fields.newMultiValueArtifactLinkField() //
				.mapsTo(TASKS_TEMPLATE) //
				.readOnly() //
				.requiresTargetAttributeValue(ArtifactFields.TYPE, CaPpmTask.TASK_TYPE.getId() /* specific 'type' */);
	}

	/**
	 * Optional choice backed by the static lookup prTrackMode with numeric ids.
	 */
	public static ValueWithLabelFieldBuilder trackMode() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField() //
				.identity("trackMode") //
				.label("Track Mode") //
				.property(CaPpmArtifactFields.PROP_XOG_ID, "trackMode"); //
		CaPpmLookupProperties.setStaticLookup(builder, LookupValueType.NUMBER, "prTrackMode");
		return builder;
	}

	/**
	 * Throws NullPointerException when the link has no target, or when project itself is null. The
	 * ID attribute value is read as a Long, so a value of any other type fails with
	 * ClassCastException.
	 */
	public static Long getProjectInternalIdChecked(ContainerLink project) {
		// checkNotNull returns its argument, so the target is checked and dereferenced in one
		// expression before the ID attribute is read from it.
		return Preconditions.checkNotNull(project.getTarget()).getAttributeChecked(CaPpmArtifactFields.ID);
	}

	/**
	 * Private so the class is never instantiated; all of its members are static.
	 */
	private CaPpmProject() {
	}
}
