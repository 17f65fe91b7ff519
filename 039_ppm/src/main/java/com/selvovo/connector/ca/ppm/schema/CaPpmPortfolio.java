/*
 * Defines the schema of a portfolio record as a set of static factory methods. Each method returns
 * a field builder that carries an identity or mapped template, a label, validation rules such as
 * required, length, range and date order, and usually a PROP_XOG_ID property naming the matching
 * attribute on the CA PPM side. Fields with a fixed value list get a static lookup code, and
 * currency code and department get a dynamic NSQL lookup. The start and finish date fields point
 * at each other's shared private templates, so their ordering rule is expressed on both fields.
 */
package com.selvovo.connector.ca.ppm.schema;

import static com.selvovo.artifacts.schema.ArtifactFields.DESCRIPTION;
import static com.selvovo.artifacts.schema.ArtifactFields.FORMATTED_ID;
import static com.selvovo.artifacts.schema.ArtifactFields.SUMMARY;
import static com.selvovo.artifacts.schema.FieldTemplate.newFieldTemplate;
import static com.selvovo.artifacts.schema.Volatility.VOLATILE_WHEN_EMPTY;
import static com.selvovo.artifacts.spi.schema.Fields.newBooleanField;
import static com.selvovo.artifacts.spi.schema.Fields.newDoubleField;
import static com.selvovo.artifacts.spi.schema.Fields.newMultiPersonHandleField;
import static com.selvovo.artifacts.spi.schema.Fields.newMultiValueArtifactLinkField;
import static com.selvovo.artifacts.spi.schema.Fields.newStringField;
import static com.selvovo.artifacts.spi.schema.Fields.newValueWithLabelField;
import static com.selvovo.connector.ca.ppm.CaPpmLookupProperties.setDynamicNsqlLookup;
import static com.selvovo.connector.ca.ppm.CaPpmLookupProperties.setStaticLookup;
import static com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields.PROP_NONORDINAL_BOOL;
import static com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields.PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID;
import static com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields.PROP_XOG_ID;
import static com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields.newDateFieldBuilderForFinish;
import static com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields.newDateFieldBuilderForStart;
import static com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields.newDateTimeFieldBuilder;
import static com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields.withInternalNamespace;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.schema.ArtifactLinkCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.DoubleFieldBuilder;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.PersonHandleCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.StandardOptionTags;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.CaPpmLookupProperties.LookupValueType;

import java.util.Date;
import java.util.List;

/**
 * The class is final with a private constructor, so it only serves its static constants and
 * builder methods and is never instantiated.
 */
public final class CaPpmPortfolio {

	/**
	 * The portfolio type option, with id pfm_portfolio, tagged as a container type.
	 */
	public static final ValueWithLabel PORTFOLIO_TYPE = ValueWithLabel.builder().id("pfm_portfolio").label("Portfolio")
			.tag(StandardOptionTags.CONTAINER_TYPE).create();

	/**
	 * investments() maps to this public template, and the managers and stakeholders templates
	 * below play the same role for their fields.
	 */
	public static final FieldTemplate<List<ArtifactLink>> INVESTMENTS_TEMPLATE = newFieldTemplate("investments",
			"Investments");
	public static final FieldTemplate<List<PersonHandle>> MANAGERS_TEMPLATE = newFieldTemplate("managers", "Managers");
	public static final FieldTemplate<List<PersonHandle>> STAKEHOLDERS_TEMPLATE = newFieldTemplate("stakeholders",
			"Stakeholders");

	/**
	 * currencyCode() calls neither identity nor label, so this template is the field's only named
	 * reference in this class.
	 */
	public static final FieldTemplate<ValueWithLabel> CURRENCY_CODE = newFieldTemplate("currency_code", "Currency Code");

	/**
	 * finishDate() maps to this template and startDate() names it in before(), so both fields of
	 * the date-order rule share the same template objects.
	 */
	private static final FieldTemplate<Date> FINISH_DATE_TEMPLATE = newFieldTemplate("finish", "Finish Date");
	private static final FieldTemplate<Date> START_DATE_TEMPLATE = newFieldTemplate("start", "Start Date");

	/**
	 * These limits are shared by the four target double fields: the range is 0 to 10^18 with at
	 * most two fractional digits, so 12.345, with three fractional digits, is over the limit.
	 */
	private static final double DEFAULT_DOUBLE_MIN_VALUE = 0;
	private static final double DEFAULT_DOUBLE_MAX_VALUE = 1000000000000000000.0;
	private static final int DEFAULT_MAX_FRACTIONAL_DIGITS = 2;

	public static LongFieldBuilder internalId() {
		return CaPpmArtifactFields.internalIdBuilder();
	}

	/**
	 * The field is writable only on create; portfolioIdAsReadOnly() reuses this same chain, so any
	 * change here also changes the read-only variant.
	 */
	@CreationSchemaOnly(reason = "Field is only writable on create")
	public static StringFieldBuilder portfolioId() {
		// The identity is portfolio_id, but the external attribute named by PROP_XOG_ID is "code";
		// the value is required, capped at 32 characters, and mapped to the standard formatted ID.
		return newStringField().identity("portfolio_id").label("Portfolio ID").maxLength(32)
				.required().mapsTo(FORMATTED_ID).property(PROP_XOG_ID, "code");
	}

	public static StringFieldBuilder portfolioIdAsReadOnly() {
		return portfolioId().readOnly();
	}

	/**
	 * Unlike the other static-lookup fields here, which use requiredIfNonEmpty, capacity unit type
	 * is plainly required.
	 */
	public static ValueWithLabelFieldBuilder capacityUnitType() {
		ValueWithLabelFieldBuilder builder = newValueWithLabelField().identity("capacity_unit_type")
				.label("Capacity Unit Type").required().property(PROP_XOG_ID, "cap_unit_type");
		// setStaticLookup configures the builder after the fluent chain, which is why the builder
		// is held in a local and returned afterwards; the other lookup methods follow the same
		// pattern.
		setStaticLookup(builder, LookupValueType.STRING, "PMA_CAPACITY_UNIT_TYPE");
		return builder;
	}

	public static ValueWithLabelFieldBuilder costHealth() {
		ValueWithLabelFieldBuilder builder = newValueWithLabelField().identity("cost_health").label("Cost Health")
				.requiredIfNonEmpty().property(PROP_XOG_ID, "cost_health");
		setStaticLookup(builder, LookupValueType.STRING, "PFM_COST_HEALTH");
		return builder;
	}

	public static DefaultFieldBuilder<PersonHandle> createdBy() {
		return CaPpmArtifactFields.createdByBuilder();
	}

	public static DateTimeFieldBuilder createdDate() {
		return CaPpmArtifactFields.createdDateBuilder();
	}

	/**
	 * The field is required for creation, and currencyCodeAsReadOnly() reuses this chain with
	 * readOnly added.
	 */
	@CreationSchemaOnly(reason = "Field is required for creation but we are not sure of the impact on multicurrency systems if it is also writable on update")
	public static ValueWithLabelFieldBuilder currencyCode() {
		ValueWithLabelFieldBuilder builder = newValueWithLabelField().mapsTo(CURRENCY_CODE).required()
				.property(PROP_XOG_ID, "currency_code");
		// The dynamic NSQL lookup takes no lookup code, unlike the static lookups, which name a
		// fixed list such as PFM_COST_HEALTH.
		setDynamicNsqlLookup(builder, LookupValueType.STRING);
		return builder;
	}

	public static ValueWithLabelFieldBuilder currencyCodeAsReadOnly() {
		return currencyCode().readOnly();
	}

	/**
	 * Department also uses a dynamic NSQL lookup but is not marked required.
	 */
	public static ValueWithLabelFieldBuilder department() {
		ValueWithLabelFieldBuilder builder = newValueWithLabelField().identity("department").label("Department")
				.property(PROP_XOG_ID, "department");
		setDynamicNsqlLookup(builder, LookupValueType.STRING);
		return builder;
	}

	/**
	 * The description field has no PROP_XOG_ID property, allows line breaks, and is capped at 762
	 * characters.
	 */
	public static StringFieldBuilder description() {
		return newStringField().mapsTo(DESCRIPTION).identity("description").label("Description").maxLength(762)
				.withLineBreaks();
	}

	/**
	 * The finish date must fall after the start date template; startDate() states the matching
	 * before() rule on its side.
	 */
	public static DateFieldBuilder finishDate() {
		return newDateFieldBuilderForFinish().mapsTo(FINISH_DATE_TEMPLATE).required()
				.after(START_DATE_TEMPLATE).property(PROP_XOG_ID, "finish_date");
	}

	public static ValueWithLabelFieldBuilder goalAlignment() {
		ValueWithLabelFieldBuilder builder = newValueWithLabelField().identity("goal_alignment")
				.label("Goal Alignment").requiredIfNonEmpty().property(PROP_XOG_ID, "goal_alignment");
		setStaticLookup(builder, LookupValueType.STRING, "PFM_GOAL_ALIGNMENT");
		return builder;
	}

	public static ValueWithLabelFieldBuilder innovationLevel() {
		ValueWithLabelFieldBuilder builder = newValueWithLabelField().identity("innovation_level")
				.label("Innovation Level").requiredIfNonEmpty().property(PROP_XOG_ID, "innovation_level");
		setStaticLookup(builder, LookupValueType.STRING, "PFM_INNOVATION_LEVEL");
		return builder;
	}

	/**
	 * The investments field is read-only; it restricts link targets by the TYPE attribute, passing
	 * the asset type id as the first value and the project type id in the extra-values array.
	 */
	public static ArtifactLinkCollectionFieldBuilder investments() {
		return newMultiValueArtifactLinkField().mapsTo(INVESTMENTS_TEMPLATE).readOnly()
				.requiresTargetAttributeValue(ArtifactFields.TYPE, CaPpmAsset.ASSET_TYPE.getId(),
						new String[] { CaPpmProject.PROJECT_TYPE.getId() });
	}

	/**
	 * The explicit <Boolean> witness types the PROP_NONORDINAL_BOOL property value; the field is
	 * also marked VOLATILE_WHEN_EMPTY.
	 */
	public static DefaultFieldBuilder<Boolean> isActive() {
		return newBooleanField().identity("is_active").label("Active").volatility(VOLATILE_WHEN_EMPTY)
				.<Boolean> property(PROP_NONORDINAL_BOOL, true).property(PROP_XOG_ID, "is_active");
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
	 * The identity is built with withInternalNamespace rather than a plain string, and no
	 * PROP_XOG_ID is set; the PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID flag is set to true for
	 * the person values.
	 */
	public static PersonHandleCollectionFieldBuilder managers() {
		return newMultiPersonHandleField().mapsTo(MANAGERS_TEMPLATE)
				.<PersonHandle> identity(withInternalNamespace("managers"))
				.property(PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID, true).label("Managers");
	}

	/**
	 * The name field is required, capped at 80 characters, and mapped to the standard summary
	 * field.
	 */
	public static StringFieldBuilder name() {
		return newStringField().identity("name").label("Name").maxLength(80).required().mapsTo(SUMMARY)
				.property(PROP_XOG_ID, "name");
	}

	public static ValueWithLabelFieldBuilder partition() {
		return CaPpmArtifactFields.partitionBuilder();
	}

	/**
	 * The identity and XOG id are both probability_success, while the label and lookup code spell
	 * out the longer form.
	 */
	public static ValueWithLabelFieldBuilder probabilityOfSuccess() {
		ValueWithLabelFieldBuilder builder = newValueWithLabelField().identity("probability_success")
				.label("Probability of Success").requiredIfNonEmpty().property(PROP_XOG_ID, "probability_success");
		setStaticLookup(builder, LookupValueType.STRING, "PFM_PROBABILITY_SUCCESS");
		return builder;
	}

	public static ValueWithLabelFieldBuilder resourceHealth() {
		ValueWithLabelFieldBuilder builder = newValueWithLabelField().identity("resource_health")
				.label("Resource Health").requiredIfNonEmpty().property(PROP_XOG_ID, "resource_health");
		setStaticLookup(builder, LookupValueType.STRING, "PFM_RESOURCE_HEALTH");
		return builder;
	}

	public static DefaultFieldBuilder<Revision> revision() {
		return CaPpmArtifactFields.compositeRevisionBuilder();
	}

	/**
	 * Risk follows the same static-lookup pattern as the health fields: it is required only when
	 * non-empty, and its values come from the PFM_RISK list.
	 */
	public static ValueWithLabelFieldBuilder risk() {
		ValueWithLabelFieldBuilder builder = newValueWithLabelField().identity("risk").label("Risk")
				.requiredIfNonEmpty().property(PROP_XOG_ID, "risk");
		setStaticLookup(builder, LookupValueType.STRING, "PFM_RISK");
		return builder;
	}

	public static ValueWithLabelFieldBuilder scheduleHealth() {
		ValueWithLabelFieldBuilder builder = newValueWithLabelField().identity("schedule_health")
				.label("Schedule Health").requiredIfNonEmpty().property(PROP_XOG_ID, "schedule_health");
		setStaticLookup(builder, LookupValueType.STRING, "PFM_SCHEDULE_HEALTH");
		return builder;
	}

	/**
	 * Stakeholders mirrors managers(): it has its own template, a namespaced identity, the same
	 * resource flag, and no PROP_XOG_ID.
	 */
	public static PersonHandleCollectionFieldBuilder stakeholders() {
		return newMultiPersonHandleField().mapsTo(STAKEHOLDERS_TEMPLATE)
				.<PersonHandle> identity(withInternalNamespace("stakeholders"))
				.property(PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID, true).label("Stakeholders");
	}

	/**
	 * Unlike finishDate(), this method sets an explicit identity, start_date, before adding its
	 * required and ordering rules.
	 */
	public static DateFieldBuilder startDate() {
		return newDateFieldBuilderForStart().mapsTo(START_DATE_TEMPLATE).identity("start_date")
				.required().before(FINISH_DATE_TEMPLATE).property(PROP_XOG_ID, "start_date");
	}

	/**
	 * The three sync fields are read-only and carry no PROP_XOG_ID property.
	 */
	public static DateTimeFieldBuilder lastSyncDate() {
		return newDateTimeFieldBuilder().identity("sync_date").label("Last Sync Date").readOnly();
	}

	public static StringFieldBuilder syncError() {
		return newStringField().identity("sync_error").label("Sync Error").readOnly();
	}

	public static StringFieldBuilder syncSchedule() {
		return newStringField().identity("syncschedule").label("Sync Schedule").readOnly();
	}

	/**
	 * The four target double fields share the same bounds and precision constants and differ only
	 * in identity, label and XOG id; for each, the XOG id equals the identity.
	 */
	public static DoubleFieldBuilder targetBenefits() {
		return newDoubleField().identity("benefits_target").label("Target Benefits")
				.minValue(DEFAULT_DOUBLE_MIN_VALUE).maxValue(DEFAULT_DOUBLE_MAX_VALUE)
				.maxFractionalDigits(DEFAULT_MAX_FRACTIONAL_DIGITS).property(PROP_XOG_ID, "benefits_target");
	}

	public static DoubleFieldBuilder targetCapitalCost() {
		return newDoubleField().identity("capital_cost_target").label("Target Capital Cost")
				.minValue(DEFAULT_DOUBLE_MIN_VALUE).maxValue(DEFAULT_DOUBLE_MAX_VALUE)
				.maxFractionalDigits(DEFAULT_MAX_FRACTIONAL_DIGITS).property(PROP_XOG_ID, "capital_cost_target");
	}

	public static DoubleFieldBuilder targetOperatingCost() {
		return newDoubleField().identity("operating_cost_target").label("Target Operating Cost")
				.minValue(DEFAULT_DOUBLE_MIN_VALUE).maxValue(DEFAULT_DOUBLE_MAX_VALUE)
				.maxFractionalDigits(DEFAULT_MAX_FRACTIONAL_DIGITS).property(PROP_XOG_ID, "operating_cost_target");
	}

	/**
	 * The label says "Overall Roles", but the identity and XOG id are resources_target.
	 */
	public static DoubleFieldBuilder targetOverallRoles() {
		return newDoubleField().identity("resources_target").label("Target Overall Roles")
				.minValue(DEFAULT_DOUBLE_MIN_VALUE).maxValue(DEFAULT_DOUBLE_MAX_VALUE)
				.maxFractionalDigits(DEFAULT_MAX_FRACTIONAL_DIGITS).property(PROP_XOG_ID, "resources_target");
	}

	/**
	 * The private constructor blocks instantiation.
	 */
	private CaPpmPortfolio() {
		super();
	}
}
