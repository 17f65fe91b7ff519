/*
 * Declares the field schema for the asset artifact type as static factory methods, each returning
 * a configured field builder. Most fields set an identity and label, or map onto a shared
 * template, and then attach PROP_XOG_ID and sometimes PROP_NSQL_ID properties that give the
 * field's name on the remote side. Common fields such as created-by, revision, partition and
 * portfolios are delegated to CaPpmArtifactFields. Lookup-backed fields are configured in two
 * steps: the builder is assembled, then passed to CaPpmLookupProperties, which adds static or
 * dynamic lookup settings before the builder is returned. The private date templates serve two
 * purposes: read-only date fields map onto them, and they link the start and finish fields to each
 * other.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.google.common.base.Charsets;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.schema.ContainerLinkCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateFieldBuilder;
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
import com.selvovo.connector.ca.ppm.CaPpmLookupProperties;

import java.util.Date;

@SuppressWarnings("deprecation")
public final class CaPpmAsset {

	/**
	 * Value and label pair naming the asset type; as a single static instance, every caller shares
	 * the same object.
	 */
	public static final ValueWithLabel ASSET_TYPE = ValueWithLabel.create("asset", "Asset");

	/**
	 * Each template holds an identity string and a label, in the same form other fields pass to
	 * identity() and label(). Each budgeted or planned template backs exactly one read-only date
	 * field below.
	 */
	private static final FieldTemplate<Date> BUDGETED_BENEFIT_START_TEMPLATE = FieldTemplate.newFieldTemplate(
			"budget_rev_start", "Budgeted Benefit Start");
	private static final FieldTemplate<Date> BUDGETED_BENEFIT_FINISH_TEMPLATE = FieldTemplate.newFieldTemplate(
			"budget_rev_finish", "Budgeted Benefit Finish");
	private static final FieldTemplate<Date> BUDGETED_COST_START_TEMPLATE = FieldTemplate.newFieldTemplate(
			"budget_cost_start", "Budgeted Cost Start");
	private static final FieldTemplate<Date> BUDGETED_COST_FINISH_TEMPLATE = FieldTemplate.newFieldTemplate(
			"budget_cost_finish", "Budgeted Cost Finish");
	private static final FieldTemplate<Date> PLANNED_BENEFIT_START_TEMPLATE = FieldTemplate.newFieldTemplate(
			"planned_ben_start", "Planned Benefit Start");
	private static final FieldTemplate<Date> PLANNED_BENEFIT_FINISH_TEMPLATE = FieldTemplate.newFieldTemplate(
			"planned_ben_finish", "Planned Benefit Finish");
	private static final FieldTemplate<Date> PLANNED_COST_START_TEMPLATE = FieldTemplate.newFieldTemplate(
			"planned_cost_start", "Planned Cost Start");
	private static final FieldTemplate<Date> PLANNED_COST_FINISH_TEMPLATE = FieldTemplate.newFieldTemplate(
			"planned_cost_finish", "Planned Cost Finish");
	/**
	 * The schedule pair is used twice: as the mapping of startDate and finishDate, and as the
	 * other end of their before/after links. Renaming one template therefore changes both the
	 * field and the constraint that points to it.
	 */
	private static final FieldTemplate<Date> SCHEDULE_START_TEMPLATE = FieldTemplate.newFieldTemplate(
			"start_date", "Start Date");
	private static final FieldTemplate<Date> SCHEDULE_FINISH_TEMPLATE = FieldTemplate.newFieldTemplate(
			"finish_date", "Finish Date");

	/**
	 * These six methods delegate unchanged to CaPpmArtifactFields, so edits to those shared
	 * builders change the asset schema too.
	 */
	public static DefaultFieldBuilder<PersonHandle> createdBy() {
		return CaPpmArtifactFields.createdByBuilder();
	}

	public static DateTimeFieldBuilder createdDate() {
		return CaPpmArtifactFields.createdDateBuilder();
	}

	public static LongFieldBuilder internalId() {
		return CaPpmArtifactFields.internalIdBuilder();
	}

	public static UriFieldBuilder location() {
		return CaPpmArtifactFields.locationBuilder();
	}

	public static DefaultFieldBuilder<Revision> revision() {
		return CaPpmArtifactFields.compositeRevisionBuilder();
	}

	public static DateTimeFieldBuilder lastUpdatedDate() {
		return CaPpmArtifactFields.lastUpdatedDate();
	}

	@CreationSchemaOnly(reason = "Field is only writable on create")
	public static StringFieldBuilder assetId() {
		// The limit is in UTF-8 bytes, not characters: 20 ASCII characters fit, but 7 three-byte
		// characters (21 bytes) do not. The value maps to the formatted ID and is required, and
		// its XOG name objectID differs from its identity asset_id.
		return Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID)
				.identity("asset_id")
				.label("Asset ID")
				.maxLengthInBytes(20, Charsets.UTF_8)
				.required()
				.property(CaPpmArtifactFields.PROP_XOG_ID, "objectID");
	}

	public static LongFieldBuilder alignment() {
		// Accepts whole numbers from 0 to 100, the same range risk uses; priority stops at 36.
		return Fields.newLongField()
				.identity("alignment")
				.label("Alignment")
				.minValue(0L)
				.maxValue(100L)
				.volatility(Volatility.VOLATILE_WHEN_EMPTY);
	}

	public static StringFieldBuilder assetIdAsReadOnly() {
		// Reuses all of assetId's configuration, including the byte limit, the required flag and
		// the objectID property, and only adds readOnly, so the two variants stay in step. Unlike
		// assetId, this method carries no @CreationSchemaOnly annotation.
		return CaPpmAsset.assetId().readOnly();
	}

	public static StringFieldBuilder assetName() {
		// Maps to the summary field, and its cap uses maxLength rather than assetId's byte-based
		// limit.
		return Fields.newStringField().mapsTo(ArtifactFields.SUMMARY)
				.identity("name")
				.label("Asset Name")
				.maxLength(80)
				.required();
	}

	public static ValueWithLabelFieldBuilder category() {
		// The artifact type field is built here with create() and passed to dependsOn, which ties
		// category to the artifact type.
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField()
				.identity("category_code")
				.label("Category")
				.dependsOn(CaPpmArtifactFields.artifactTypeBuilder().readOnly().create())
				.volatility(Volatility.VOLATILE_WHEN_EMPTY)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "categoryCode");
		// setStaticLookup is called only for its effect on the builder, and its result is not
		// used. That is why the builder is held in a local and returned afterwards, the same
		// pattern every lookup-backed field in this class follows.
		CaPpmLookupProperties.setStaticLookup(builder, CaPpmLookupProperties.LookupValueType.STRING,
				"INV_ASSET_CATEGORY_TYPE");
		return builder;
	}

	public static ValueWithLabelFieldBuilder chargeCode() {
		// No identity or label is set here, because both come from CHARGE_CODE_TEMPLATE. The field
		// carries both a XOG name and an NSQL name, and its dynamic lookup uses NUMBER values,
		// where currencyCode and stage use STRING.
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField()
				.mapsTo(CaPpmArtifactFields.CHARGE_CODE_TEMPLATE)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "chargeCodeExtID")
				.property(CaPpmArtifactFields.PROP_NSQL_ID, "charge_code_id");
		CaPpmLookupProperties.setDynamicNsqlLookup(builder, CaPpmLookupProperties.LookupValueType.NUMBER);
		return builder;
	}

	public static ValueWithLabelFieldBuilder currencyCode() {
		// Read-only, yet still configured with a STRING dynamic NSQL lookup.
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField()
				.identity("currency_code")
				.label("Currency Code")
				.readOnly()
				.property(CaPpmArtifactFields.PROP_XOG_ID, "currencyISOcode");
		CaPpmLookupProperties.setDynamicNsqlLookup(builder, CaPpmLookupProperties.LookupValueType.STRING);
		return builder;
	}

	public static StringFieldBuilder description() {
		// Maps to the shared description field; line breaks are allowed, and the 762 cap matches
		// statusComment.
		return Fields.newStringField().mapsTo(ArtifactFields.DESCRIPTION)
				.identity("description")
				.label("Description")
				.maxLength(762)
				.withLineBreaks();
	}

	@DoNotBuildFieldAutomatically(reason = "Will get built later due to dependencies to another field")
	public static DateFieldBuilder finishDate() {
		// Date bounds are milliseconds since the epoch, and each is exactly one day (86,400,000
		// ms) later than the matching bound of startDate. The minimum is 172,800,000 against
		// 86,400,000, and the maximum is 3,452,889,600,000 against 3,452,803,200,000. after()
		// refers to the start field through its template rather than through a built field, which
		// is the dependency the annotation reason points to.
		return Fields.newDateField()
				.maxValue(new Date(3452889600000L))
				.minValue(new Date(172800000L))
				.mapsTo(SCHEDULE_FINISH_TEMPLATE)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "finish")
				.after(SCHEDULE_START_TEMPLATE);
	}

	public static ValueWithLabelFieldBuilder goal() {
		// Static lookup over INVESTMENT_GOAL_TYPE with string values.
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField()
				.identity("goal")
				.label("Goal")
				.volatility(Volatility.VOLATILE_WHEN_EMPTY)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "goalCode");
		CaPpmLookupProperties
				.setStaticLookup(builder, CaPpmLookupProperties.LookupValueType.STRING, "INVESTMENT_GOAL_TYPE");
		return builder;
	}

	public static DefaultFieldBuilder<Boolean> isActive() {
		// PROP_NONORDINAL_BOOL is set to true here and on most other boolean fields in this class;
		// isOpenForTimeEntry and purgeFlag leave it unset.
		return Fields.newBooleanField()
				.identity("is_active")
				.label("Active")
				.volatility(Volatility.VOLATILE_WHEN_EMPTY)
				.property(CaPpmArtifactFields.PROP_NONORDINAL_BOOL, true)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "active");
	}

	public static DefaultFieldBuilder<Boolean> isOpenForTimeEntry() {
		return Fields.newBooleanField()
				.identity("is_open_for_time_entry")
				.label("Open for Time Entry")
				.volatility(Volatility.VOLATILE_WHEN_EMPTY)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "openForTimeEntry");
	}

	public static DefaultFieldBuilder<Boolean> isRequired() {
		// The XOG name requiredForScenarios is the remote attribute and differs from the identity
		// is_required.
		return Fields.newBooleanField()
				.identity("is_required")
				.label("Required")
				.volatility(Volatility.VOLATILE_WHEN_EMPTY)
				.property(CaPpmArtifactFields.PROP_NONORDINAL_BOOL, true)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "requiredForScenarios");
	}

	public static DefaultFieldBuilder<Boolean> isSystemValueForReinvestmentRate() {
		// The two system-value flags are VOLATILE rather than VOLATILE_WHEN_EMPTY, the same as the
		// override rates reinvestmentRate and totalCostOfCapital.
		return Fields.newBooleanField()
				.identity("is_sys_value_for_rr")
				.label("Is System Value for Reinvestment Rate")
				.volatility(Volatility.VOLATILE)
				.property(CaPpmArtifactFields.PROP_NONORDINAL_BOOL, true)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "useSystemDefinedReinvestmentRate");
	}

	public static DefaultFieldBuilder<Boolean> isSystemValueForTcc() {
		return Fields.newBooleanField()
				.identity("is_sys_value_for_tcc")
				.label("Is System Value for Total Cost of Capital")
				.volatility(Volatility.VOLATILE)
				.property(CaPpmArtifactFields.PROP_NONORDINAL_BOOL, true)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "useSystemDefinedTotalCostOfCapital");
	}

	public static LongFieldBuilder laborVarianceSum() {
		// Read-only and given no XOG property, like slaCompliance.
		return Fields.newLongField()
				.identity("labor_variance_sum")
				.label("Current Baseline Variance Sum for Labor Resources")
				.readOnly();
	}

	public static DefaultFieldBuilder<PersonHandle> manager() {
		// Maps to the assignee field and sets PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID on the
		// person value. targetManager sets the same flag but is read-only and has no XOG name.
		return Fields.newPersonHandleField().mapsTo(ArtifactFields.ASSIGNEE)
				.identity("manager_id")
				.label("Manager")
				.volatility(Volatility.VOLATILE_WHEN_EMPTY)
				.property(CaPpmArtifactFields.PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID, true)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "managerUserName");
	}

	public static ValueWithLabelFieldBuilder partition() {
		// partition, progress and portfolios all come unchanged from CaPpmArtifactFields.
		return CaPpmArtifactFields.partitionBuilder();
	}

	public static DateFieldBuilder plannedBenefitFinish() {
		return Fields.newDateField()
				.mapsTo(PLANNED_BENEFIT_FINISH_TEMPLATE)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "plannedBenFinish")
				.readOnly();
	}

	public static DateFieldBuilder plannedBenefitStart() {
		return Fields.newDateField()
				.mapsTo(PLANNED_BENEFIT_START_TEMPLATE)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "plannedBenStart")
				.readOnly();
	}

	public static LongFieldBuilder priority() {
		// The accepted range is 0 to 36, so 37 or -1 falls outside the builder's bounds.
		return Fields.newLongField()
				.identity("priority")
				.label("Priority")
				.minValue(0L)
				.maxValue(36L)
				.volatility(Volatility.VOLATILE_WHEN_EMPTY);
	}

	public static ValueWithLabelFieldBuilder progress() {
		return CaPpmArtifactFields.investmentProgress();
	}

	public static DefaultFieldBuilder<Boolean> purgeFlag() {
		// A read-only flag that has an NSQL name, purge_flag, but sets no XOG property.
		return Fields.newBooleanField()
				.identity("purga_flag")
				.label("Purge Flag")
				.property(CaPpmArtifactFields.PROP_NSQL_ID, "purge_flag")
				.readOnly();
	}

	public static DoubleFieldBuilder reinvestmentRate() {
		// percentBuilder receives an identity, a label and a remote name, in the order this class
		// elsewhere uses for identity, label and PROP_XOG_ID. VOLATILE is then set on the returned
		// builder. totalCostOfCapital and the IRR, MIRR and ROI fields use the same call shape.
		return CaPpmArtifactFields.percentBuilder("reinvestment_rate", "Override Value for Reinvestment Rate",
				"investmentDefinedReinvestmentRate").volatility(Volatility.VOLATILE);
	}

	public static ValueWithLabelFieldBuilder resourceObsUnit() {
		// Dynamic NSQL lookup with NUMBER values, unlike stage, which uses STRING.
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField()
				.identity("rsf_obs_unit")
				.label("Default Resources OBS Unit")
				.property(CaPpmArtifactFields.PROP_XOG_ID, "defaultStaffOBSUnit");
		CaPpmLookupProperties.setDynamicNsqlLookup(builder, CaPpmLookupProperties.LookupValueType.NUMBER);
		return builder;
	}

	public static LongFieldBuilder risk() {
		return Fields.newLongField()
				.identity("risk")
				.label("Risk")
				.minValue(0L)
				.maxValue(100L)
				.volatility(Volatility.VOLATILE_WHEN_EMPTY);
	}

	public static ValueWithLabelFieldBuilder stage() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField()
				.identity("stage")
				.label("Stage")
				.property(CaPpmArtifactFields.PROP_XOG_ID, "stageCode");
		CaPpmLookupProperties.setDynamicNsqlLookup(builder, CaPpmLookupProperties.LookupValueType.STRING);
		return builder;
	}

	public static LongFieldBuilder slaCompliance() {
		return Fields.newLongField()
				.identity("sla_compliance")
				.label("SLA Compliance")
				.readOnly();
	}

	@DoNotBuildFieldAutomatically(reason = "Will get built later due to dependencies to another field")
	public static DateFieldBuilder startDate() {
		// The bounds mirror finishDate shifted one day earlier. The earliest start (86,400,000 ms,
		// one day after the epoch) therefore still leaves the earliest finish one day later.
		// before() names the finish template, which closes the mutual link with finishDate's
		// after().
		return Fields.newDateField()
				.maxValue(new Date(3452803200000L))
				.minValue(new Date(86400000L))
				.mapsTo(SCHEDULE_START_TEMPLATE)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "start")
				.before(CaPpmAsset.SCHEDULE_FINISH_TEMPLATE);
	}

	public static ValueWithLabelFieldBuilder status() {
		// Starts from the shared investmentStatus builder and adds the NSQL name status_code on
		// top of whatever that builder already sets.
		return CaPpmArtifactFields.investmentStatus().property(CaPpmArtifactFields.PROP_NSQL_ID, "status_code");
	}

	public static StringFieldBuilder statusComment() {
		return Fields.newStringField()
				.identity("status_comment")
				.label("Status Comment")
				.maxLength(762)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "statusComment")
				.withLineBreaks();
	}

	public static ValueWithLabelFieldBuilder statusIndicator() {
		// Maps to the severity field and reads its values as numbers from the
		// INVESTMENT_STATUS_INDICATOR static lookup.
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField()
				.mapsTo(ArtifactFields.SEVERITY)
				.identity("status_indicator")
				.label("Status Indicator")
				.property(CaPpmArtifactFields.PROP_XOG_ID, "statusIndicator");
		CaPpmLookupProperties.setStaticLookup(builder, CaPpmLookupProperties.LookupValueType.NUMBER,
				"INVESTMENT_STATUS_INDICATOR");
		return builder;
	}

	public static DefaultFieldBuilder<PersonHandle> targetManager() {
		return Fields.newPersonHandleField()
				.identity("target_manager_id")
				.label("Target Manager")
				.readOnly()
				.property(CaPpmArtifactFields.PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID, true);
	}

	public static DoubleFieldBuilder totalCostOfCapital() {
		return CaPpmArtifactFields.percentBuilder("total_cost_of_capital", "Override Value for Total Cost of Capital",
				"investmentDefinedTotalCostOfCapital").volatility(Volatility.VOLATILE);
	}

	public static ValueWithLabelFieldBuilder trackMode() {
		// Static lookup named prTrackMode with NUMBER values.
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField()
				.identity("track_mode")
				.label("Track Mode")
				.property(CaPpmArtifactFields.PROP_XOG_ID, "trackMode");
		CaPpmLookupProperties.setStaticLookup(builder, CaPpmLookupProperties.LookupValueType.NUMBER, "prTrackMode");
		return builder;
	}

	public static DefaultFieldBuilder<Boolean> budgetEqualsPlannedValues() {
		// The identity is_forecast_equal_budget and the XOG name
		// setBudgetValuesEqualToPlannedValues both refer to this one flag.
		return Fields.newBooleanField()
				.identity("is_forecast_equal_budget")
				.label("Budget Equals Planned Values")
				.volatility(Volatility.VOLATILE)
				.property(CaPpmArtifactFields.PROP_NONORDINAL_BOOL, true)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "setBudgetValuesEqualToPlannedValues");
	}

	public static DateFieldBuilder budgetedBenefitFinish() {
		// The budgeted and planned benefit and cost dates are read-only and take their identity
		// and label from the private templates. The breakeven dates set identity and label inline
		// instead.
		return Fields.newDateField()
				.mapsTo(BUDGETED_BENEFIT_FINISH_TEMPLATE)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "budgetRevFinish")
				.readOnly();
	}

	public static DateFieldBuilder budgetedBenefitStart() {
		return Fields.newDateField()
				.mapsTo(BUDGETED_BENEFIT_START_TEMPLATE)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "budgetRevStart")
				.readOnly();
	}

	public static DateFieldBuilder budgetedBreakeven() {
		return Fields.newDateField()
				.identity("budget_breakeven")
				.label("Budgeted Breakeven")
				.property(CaPpmArtifactFields.PROP_XOG_ID, "budgetBreakEven")
				.readOnly();
	}

	public static DateFieldBuilder budgetedCostFinish() {
		return Fields.newDateField()
				.mapsTo(BUDGETED_COST_FINISH_TEMPLATE)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "budgetCostFinish")
				.readOnly();
	}

	public static DateFieldBuilder budgetedCostStart() {
		return Fields.newDateField()
				.mapsTo(BUDGETED_COST_START_TEMPLATE)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "budgetCostStart")
				.readOnly();
	}

	public static DoubleFieldBuilder budgetedIrr() {
		return CaPpmArtifactFields.percentBuilder("budget_irr", "Budgeted Internal Rate of Return", "budgetIRR")
				.volatility(Volatility.VOLATILE);
	}

	public static DoubleFieldBuilder budgetedMirr() {
		return CaPpmArtifactFields.percentBuilder("budget_mirr", "Budgeted Modified Internal Rate of Return",
				"budgetMIRR").volatility(Volatility.VOLATILE);
	}

	public static DoubleFieldBuilder budgetedPaybackPeriod() {
		// Accepts 0 up to 1E21 with at most one fractional digit: 2.5 fits, but 2.55 has two
		// digits after the point and exceeds the limit. plannedPaybackPeriod uses the same bounds.
		return Fields.newDoubleField()
				.identity("budget_payback_period")
				.label("Budgeted Payback Period")
				.minValue(0.0)
				.maxValue(1E21)
				.maxFractionalDigits(1)
				.volatility(Volatility.VOLATILE)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "budgetPaybackPeriod");
	}

	public static DoubleFieldBuilder budgetedRoi() {
		return CaPpmArtifactFields.percentBuilder("budget_roi", "Budgeted ROI", "budgetROI").volatility(
				Volatility.VOLATILE);
	}

	public static DefaultFieldBuilder<Boolean> calculateFinancialMetrics() {
		return Fields.newBooleanField()
				.identity("is_calc_pv_info")
				.label("Calculate Financial Metrics")
				.volatility(Volatility.VOLATILE)
				.property(CaPpmArtifactFields.PROP_NONORDINAL_BOOL, true)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "calculateFinancialMetrics");
	}

	public static DateFieldBuilder plannedBreakeven() {
		return Fields.newDateField()
				.identity("planned_breakeven")
				.label("Planned Breakeven")
				.property(CaPpmArtifactFields.PROP_XOG_ID, "plannedBreakEven")
				.readOnly();
	}

	public static DoubleFieldBuilder plannedIrr() {
		return CaPpmArtifactFields.percentBuilder("planned_irr", "Planned Internal Rate of Return", "plannedIRR")
				.volatility(Volatility.VOLATILE);
	}

	public static DoubleFieldBuilder plannedMirr() {
		return CaPpmArtifactFields.percentBuilder("planned_mirr", "Planned Modified Internal Rate of Return",
				"plannedMIRR").volatility(Volatility.VOLATILE);
	}

	public static DoubleFieldBuilder plannedPaybackPeriod() {
		return Fields.newDoubleField()
				.identity("planned_payback_period")
				.label("Planned Payback Period")
				.minValue(0.0)
				.maxValue(1E21)
				.maxFractionalDigits(1)
				.volatility(Volatility.VOLATILE)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "plannedPaybackPeriod");
	}

	public static DoubleFieldBuilder plannedRoi() {
		return CaPpmArtifactFields.percentBuilder("planned_roi", "Planned ROI", "plannedROI").volatility(
				Volatility.VOLATILE);
	}

	public static DefaultFieldBuilder<Boolean> setPlannedCostDates() {
		// This is the only field here with a description(); its XOG name
		// syncInvestmentAndBudgetDates differs from the identity set_planned_cost_dates.
		return Fields.newBooleanField().identity("set_planned_cost_dates").label("Set Planned Cost Dates")
				.description("Keep Planned Cost Dates in Sync with Investment Dates")
				.volatility(Volatility.VOLATILE)
				.property(CaPpmArtifactFields.PROP_NONORDINAL_BOOL, true)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "syncInvestmentAndBudgetDates");
	}

	public static DateFieldBuilder plannedCostFinish() {
		return Fields.newDateField()
				.mapsTo(PLANNED_COST_FINISH_TEMPLATE)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "plannedCostFinish")
				.readOnly();
	}

	public static DateFieldBuilder plannedCostStart() {
		return Fields.newDateField()
				.mapsTo(PLANNED_COST_START_TEMPLATE)
				.property(CaPpmArtifactFields.PROP_XOG_ID, "plannedCostStart")
				.readOnly();
	}

	public static ContainerLinkCollectionFieldBuilder portfolios() {
		return CaPpmArtifactFields.portfolios();
	}

	/**
	 * A private constructor keeps the class a holder of static factories, and nothing in it
	 * creates an instance.
	 */
	private CaPpmAsset() {
		// hidden
	}
}
