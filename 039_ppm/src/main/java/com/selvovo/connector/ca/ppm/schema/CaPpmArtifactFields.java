package com.selvovo.connector.ca.ppm.schema;

import static com.selvovo.artifacts.schema.FieldTemplate.newFieldTemplate;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPropertyKey;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.schema.ContainerLinkCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.DoubleFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.CaPpmLookupProperties;

import java.util.Date;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Holds the field templates, property keys and builders shared by the CA PPM schema. Everything is
 * static, and the private constructor blocks instances.
 */
public final class CaPpmArtifactFields {

    /**
     * Internal identities carry a "$" prefix, so "internalid" becomes "$internalid".
     */
    public static final FieldTemplate<Long> ID = newFieldTemplate(withInternalNamespace("internalid"), "Internal ID");

    public static final FieldTemplate<ValueWithLabel> PARTITION = newFieldTemplate("partition_code", "Partition");
    public static final FieldTemplate<ValueWithLabel> PROGRESS = newFieldTemplate("progress", "Progress");
    static final FieldTemplate<ValueWithLabel> CHARGE_CODE_TEMPLATE = newFieldTemplate("prchargecodeid", "Charge Code");
    public static final FieldTemplate<ArtifactLink> PARENT_OBJECT = newFieldTemplate("odf_parent_id", "Parent Object");
    public static final FieldTemplate<List<ContainerLink>> PORTFOLIOS = newFieldTemplate("portfolios", "Portfolios");
    public static final FieldTemplate<ContainerLink> PROJECT_TEMPLATE = newFieldTemplate(
            withInternalNamespace("project"), "Project");
    public static final FieldTemplate<ArtifactLink> ORIGINATING_FROM = newFieldTemplate("originatingFrom",
            "Originating From");

    public static final FieldTemplate<List<ArtifactLink>> ASSOCIATED_TASKS = newFieldTemplate("associatedTasks",
            "Associated Tasks");

    public static final FieldPropertyKey<Boolean> PROP_NONORDINAL_BOOL = FieldPropertyKey.booleanProperty("non-ordinal.boolean");

    public static final FieldPropertyKey<String> PROP_PARTITION = FieldPropertyKey.stringProperty("partition");

    /**
     * Indicates a Revision field is composed from multiple virtual properties in NSQL
     */
    public static final FieldPropertyKey<Boolean> PROP_REVISION_IS_COMPOSITE = FieldPropertyKey
            .booleanProperty("revision.is.composite");

    /**
     * Links a revision or other derived field to the source field it is based on
     */
    static final FieldPropertyKey<String> PROP_DERIVED_FROM = FieldPropertyKey.stringProperty("derived.from");

    /**
     * The XOG ID is the identifier to use for the field in an XOG document
     */
    static final FieldPropertyKey<String> PROP_XOG_ID = FieldPropertyKey.stringProperty("xog.id");

    /**
     * The NSQL ID is the identifier to use for the field in NSQL
     */
    static final FieldPropertyKey<String> PROP_NSQL_ID = FieldPropertyKey.stringProperty("nsql.id");

    /**
     * Indicates whether the field is custom in CA PPM
     */
    public static final FieldPropertyKey<Boolean> PROP_IS_CUSTOM = FieldPropertyKey.booleanProperty("is.custom.field");

    /**
     * A "synthetic" field is built from other (more primitive) attributes
     */
    static final FieldPropertyKey<Boolean> PROP_IS_SYNTHETIC = FieldPropertyKey.booleanProperty("is.synthetic.field");

    /**
     * A field that should be excluded from XOG import/export operations
     */
    static final FieldPropertyKey<Boolean> PROP_EXCLUDE_FROM_XOG = FieldPropertyKey
            .booleanProperty("excluded.from.xog");

    /**
     * A property that, if present and true, indicates that NSQL options for this field should be returned in reverse
     * order. USed to support "code values" seen in NSQL, where id==code but the id should be used when filtering.
     */
    static final FieldPropertyKey<Boolean> PROP_REVERSE_OPTION_ORDER = FieldPropertyKey
            .booleanProperty("reverse.option.order");

    /**
     * A property that indicates if the field is based on an SRM resource field
     */
    static final FieldPropertyKey<Boolean> PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID = FieldPropertyKey
            .booleanProperty("resource.value.is.user_id");

    /**
     * A property that indicates if the field is based on an SRM resource field; specifies the value is on the UNIQUE
     * NAME
     */
    static final FieldPropertyKey<Boolean> PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_UNIQUE_NAME_ON_SUBMISSION = FieldPropertyKey
            .booleanProperty("resource.value.is.unique_name.on.submission");

    /*
     * Bounds for date values in CA PPM
     */
    static final Date DATE_MAX = new Date(3452976000000L); // 2079-06-03 (00:00:00 UTC)
    /**
     * Start dates stop one day before DATE_MAX: 3452976000000 - 86400000 = 3452889600000.
     */
    static final Date DATE_MAX_START_FIELD = new Date(3452889600000L); // 2079-06-02 (00:00:00 UTC)
    static final Date DATE_MIN = new Date(-2208988800000L); // 1900-01-01 (00:00:00 UTC)
    /**
     * Finish dates begin one day after DATE_MIN: -2208988800000 + 86400000 = -2208902400000.
     */
    static final Date DATE_MIN_FINISH_FIELD = new Date(-2208902400000L); // 1900-01-02 (00:00:00 UTC)

    /**
     * Percents are fractions from 0.0 to 1.0 with at most two fractional digits, so 0.45 stands
     * for 45%.
     */
    static final double PERCENT_MAX = 1.0;
    static final double PERCENT_MIN = 0.0;
    static final int PERCENT_FRACTIONAL_DIGITS = 2;

    /**
     * This builder is required but not read-only. The handle schema adds readOnly(), while the
     * scope schema keeps it writable.
     */
    public static ValueWithLabelFieldBuilder artifactTypeBuilder() {
        return Fields.newValueWithLabelField().mapsTo(ArtifactFields.TYPE).identity(withInternalNamespace("object"))
                .label("Object Name").required();
    }

    /**
     * Provides the internal ID field, read from NSQL as "internalid"
     * 
     * @return a Long field mapped to {@link #ID}
     */
    public static LongFieldBuilder internalIdBuilder() {
        // The identity is "$internalid" but the NSQL ID is the bare name, so getNsqlId returns
        // "internalid".
        return Fields.newLongField().mapsTo(ID).property(PROP_NSQL_ID, "internalid").required().readOnly();
    }

    /**
     * A field can be defined with type Revision and this property; the presence indicates the field is composite of
     * multiple virtual properties.
     * 
     * @return a Revision field that when read directly, joins multiple virtual columns from NSQL
     */
    static DefaultFieldBuilder<Revision> compositeRevisionBuilder() {
        // This is the same as revisionBuilder plus the composite flag, so the field still derives
        // from last_updated_date.
        return revisionBuilder().property(PROP_REVISION_IS_COMPOSITE, true);
    }

    /**
     * CA PPM will not generated revision information, but the derivedFrom() will identify a date field that can be used
     * as a revision
     * <p/>
     * Note that the actual revision is composed from multiple fields in NSQL. Please see PROP_REVISION_IS_COMPOSITE.
     * 
     * @return a Revision field
     */
    static DefaultFieldBuilder<Revision> revisionBuilder() {
        // The derived-from property makes isDerivedField true. Together with readOnly(), this
        // means getXogId cannot fall back to the identity.
        return Fields.newRevisionField().mapsTo(ArtifactFields.REVISION)
                .identity(withInternalNamespace("revision")).readOnly().required()
                .property(PROP_DERIVED_FROM, "last_updated_date");
    }

    /**
     * This Person Handle field contains user information
     * 
     * @return a PersonHandle field mapped to ArtifactFields.CREATOR
     */
    static DefaultFieldBuilder<PersonHandle> createdByBuilder() {
        // The user-id property makes isUserResourceField return true for this field.
        return Fields.newPersonHandleField().mapsTo(ArtifactFields.CREATOR)
                .identity("created_by").label("Created By").readOnly().required()
                .property(PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID, true);

    }

    static DateTimeFieldBuilder createdDateBuilder() {
        return Fields.newDateTimeField().mapsTo(ArtifactFields.CREATED)
                .identity("created_date").label("Created Date").readOnly().required();
    }

    /**
     * Provides a DateTime field mapped to ArtifactFields.MODIFIED
     * 
     * @return a DateTime field that tracks the full date and time it was last updated
     */
    public static DateTimeFieldBuilder lastUpdatedDate() {
        return Fields.newDateTimeField().mapsTo(ArtifactFields.MODIFIED).label("Last Updated Date")
                .identity("last_updated_date").readOnly().required();
    }

    static DefaultFieldBuilder<PersonHandle> updatedByBuilder() {
        // This uses the same user-id property as createdByBuilder, so both person fields resolve
        // the same way.
        return Fields.newPersonHandleField().identity("updated_by").label("Last Updated By")
                .required().readOnly().mapsTo(ArtifactFields.MODIFIED_BY)
                .property(PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID, true);
    }

    /**
     * This is the URL or URI where an artifact at this location can be found; often a web URL
     */
    static UriFieldBuilder locationBuilder() {
        // Only http and https URLs pass. Being synthetic and read-only, the field gets no XOG ID
        // from its identity.
        return Fields.newUriField().mapsTo(ArtifactFields.LOCATION)
                .identity(withInternalNamespace("location")).urlWithSchemes("http", "https").readOnly()
                .required().property(PROP_IS_SYNTHETIC, true);
    }

    /**
     * The partition code for PPM multitenant support. Not required as we can connect to "default" partition code.
     */
    static ValueWithLabelFieldBuilder partitionBuilder() {
        ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField().mapsTo(CaPpmArtifactFields.PARTITION)
                .property(PROP_IS_CUSTOM, true);
        // Options come from a dynamic NSQL lookup with string values. No required() call is made
        // here.
        CaPpmLookupProperties.setDynamicNsqlLookup(builder, CaPpmLookupProperties.LookupValueType.STRING);
        return builder;
    }

    /**
     * A percent field represents a Double field between 0.0% and 100%; NOTE: percent fields in PPM are stored as a
     * double; but represented to the user as a percent. According to the API documentation, <quote> "The Percent field
     * type displays a formatted Percent value of a rounded Double. The minValue and maxValue properties are restricted
     * to the range of 0 through 1 (inclusive). This value is also formatted with the percentage symbol." </quote>
     * 
     * @param identity
     *            the identity of the field
     * @param label
     *            the diplayed name of the field
     * @return a double field to capture the percent values
     */
    static DoubleFieldBuilder percentBuilder(String identity, String label, @Nullable String xogId) {
        DoubleFieldBuilder builder = Fields.newDoubleField().identity(identity).label(label).minValue(PERCENT_MIN)
                .maxValue(PERCENT_MAX).maxFractionalDigits(PERCENT_FRACTIONAL_DIGITS);
        // With a null xogId no property is set. The identity then serves as the XOG ID while the
        // field stays writable, non-derived and non-synthetic.
        if (xogId != null) {
            builder = builder.property(PROP_XOG_ID, xogId);
        }
        return builder;
    }

    /**
     * Requires an additional property to set on the field, used when converting to an XML file
     */
    public static ValueWithLabelFieldBuilder investmentProgress() {
        return Fields.newValueWithLabelField().mapsTo(PROGRESS).required().property(PROP_XOG_ID, "progress");
    }

    public static ValueWithLabelFieldBuilder investmentStatus() {
        // The field is read-only, so without this explicit XOG ID getXogId would throw for it.
        return Fields.newValueWithLabelField().mapsTo(ArtifactFields.STATUS).readOnly()
                .property(PROP_XOG_ID, "status");
    }

    /**
     * Portfolios are a container link restricted to portfolio artifacts
     * 
     * @return a read-only multi container link field for portfolios
     */
    public static ContainerLinkCollectionFieldBuilder portfolios() {
        // Only link targets whose TYPE equals the portfolio type id are accepted.
        return Fields.newMultiContainerLinkField().mapsTo(PORTFOLIOS).readOnly().flatHierarchy()
                .requiresTargetAttributeValue(ArtifactFields.TYPE, CaPpmPortfolio.PORTFOLIO_TYPE.getId());
    }

    public static boolean isDerivedField(Field<?> field) {
        return field.hasProperty(PROP_DERIVED_FROM);
    }

    public static String getDerivedFromId(Field<?> field) {
        // Check isDerivedField first; the property value is read as a String.
        return field.getPropertyChecked(PROP_DERIVED_FROM);
    }

    /**
     * Returns the identifier to use for the field in an XOG document; either the explicit XOG ID property or, for
     * writable non-derived, non-synthetic fields, the field identity
     * 
     * @throws IllegalArgumentException
     *             if field is excluded from XOG or has no XOG ID
     */
    public static String getXogId(Field<?> field) {
        // The exclusion check runs before the explicit XOG ID, so an excluded field throws even if
        // it has one. An exclusion set to false counts as absent.
        if (field.hasProperty(PROP_EXCLUDE_FROM_XOG) && field.getPropertyChecked(PROP_EXCLUDE_FROM_XOG)) {
            throw new IllegalArgumentException("Field is excluded from XOG");
        }

        if (field.hasProperty(PROP_XOG_ID)) {
            return field.getPropertyChecked(PROP_XOG_ID);
        }

        // For example, a writable field "name" with no properties yields "name".
        if (fieldIdIsXogId(field)) {
            return field.getIdentity();
        }
        throw new IllegalArgumentException("Field has no XOG ID");
    }

    public static String getNsqlId(Field<?> field) {
        // Unlike getXogId, there is no exclusion check here; the identity is the fallback.
        if (field.hasProperty(PROP_NSQL_ID)) {
            return field.getPropertyChecked(PROP_NSQL_ID);
        }
        return field.getIdentity();
    }

    static boolean hasXogId(Field<?> field) {
        // This must stay in step with getXogId: it returns true exactly when getXogId would return
        // a value rather than throw.
        if (field.hasProperty(PROP_EXCLUDE_FROM_XOG) && field.getPropertyChecked(PROP_EXCLUDE_FROM_XOG)) {
            return false;
        }
        return field.hasProperty(PROP_XOG_ID) || fieldIdIsXogId(field);
    }

    private static boolean fieldIdIsXogId(Field<?> field) {
        // The identity counts as the XOG ID only for writable fields that are neither derived nor
        // synthetic.
        return !field.isReadOnly() && !isDerivedField(field) && !isSyntheticField(field);
    }

    public static boolean isCustomField(Field<?> field) {
        // Boolean property keys count only when present and true; an absent key means false.
        return field.hasProperty(PROP_IS_CUSTOM) && field.getPropertyChecked(PROP_IS_CUSTOM);
    }

    private static boolean isSyntheticField(Field<?> field) {
        return field.hasProperty(PROP_IS_SYNTHETIC) && field.getPropertyChecked(PROP_IS_SYNTHETIC);
    }

    public static boolean isReversedOrder(Field<?> field) {
        return field.hasProperty(PROP_REVERSE_OPTION_ORDER)
                && field.getPropertyChecked(PROP_REVERSE_OPTION_ORDER);
    }

    public static boolean isUserResourceField(Field<?> field) {
        return field.hasProperty(PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID)
                && field.getPropertyChecked(PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID);
    }

    public static boolean isUserUniqueNameFieldOnSubmission(Field<?> field) {
        return field.hasProperty(PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_UNIQUE_NAME_ON_SUBMISSION)
                && field.getPropertyChecked(PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_UNIQUE_NAME_ON_SUBMISSION);
    }

    /**
     * @return true if this object is available to other partitions
     */
    public static boolean isVisibleInAllPartitions(String partitionCode) {
        // Only the exact code "NIKU.ROOT" matches. A null code gives false because equals is
        // called on the literal.
        return "NIKU.ROOT".equals(partitionCode);
    }

    /**
     * A date field with properties to set bounds based on PPM limits
     * 
     * @return a date field builder
     */
    public static DateFieldBuilder newDateFieldBuilder() {
        // Dates are bounded by DATE_MIN and DATE_MAX.
        return Fields.newDateField().maxValue(DATE_MAX).minValue(DATE_MIN);
    }

    /**
     * A date time field with properties to set bounds based on PPM limits
     * 
     * @return a date time field builder
     */
    static DateTimeFieldBuilder newDateTimeFieldBuilder() {
        return Fields.newDateTimeField().maxValue(DATE_MAX).minValue(DATE_MIN);
    }

    /**
     * Start dates use a maximum one day below DATE_MAX.
     */
    public static DateFieldBuilder newDateFieldBuilderForStart() {
        return Fields.newDateField().maxValue(DATE_MAX_START_FIELD).minValue(DATE_MIN);
    }

    /**
     * Finish dates use a minimum one day above DATE_MIN.
     */
    public static DateFieldBuilder newDateFieldBuilderForFinish() {
        return Fields.newDateField().maxValue(DATE_MAX).minValue(DATE_MIN_FINISH_FIELD);
    }

    static String withInternalNamespace(String fieldId) {
        // For example, "object" gives "$object", which is the identity of the type field.
        return "$" + fieldId;
    }

    private CaPpmArtifactFields() {
    }
}
