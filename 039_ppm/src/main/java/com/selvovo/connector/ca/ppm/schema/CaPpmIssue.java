/*
 * Defines the fields of an issue as static factory methods, each returning a builder that sets the
 * source attribute name (identity), label, the common artifact field it maps to, and whether it is
 * required or read-only. Callers call create() on a builder, or chain more settings first. The
 * read-only variants call their writable method and add readOnly(), so both stay alike. Impact
 * date and target resolution date check each other through the two private date templates. Three
 * coded-value fields get a static lookup attached before the builder is returned.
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

import java.util.Date;

public class CaPpmIssue {

    /**
     * Caps the issue ID length in externalId; externalIdAsReadOnly gets the same 32-character cap
     * because it builds on externalId.
     */
    private static final int EXTERNAL_ID_MAX_LENGTH = 32;
    /**
     * Both date templates are shared: each date builder maps to one template and refers to the
     * other in its order rule, so the pair checks each other without needing the other builder.
     */
    private static final FieldTemplate<Date> IMPACT_DATE = FieldTemplate.newFieldTemplate("impactDate",
            "Impact Date");
    private static final FieldTemplate<Date> TARGET_RESOLUTION_DATE = FieldTemplate.newFieldTemplate(
            "targetResolutionDate",
            "Target Resolution Date");

    /**
     * Public so other code can refer to the project code field that projectCode maps to.
     */
    public static final FieldTemplate<String> PROJECT_CODE = FieldTemplate.newFieldTemplate("projectCode",
            "Project Code");
    public static final ValueWithLabel ISSUE_TYPE = ValueWithLabel.builder().id("issue").label("Issue").create();

    /**
     * Required, read from ownerCode and mapped to the common assignee; the
     * PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID flag is set the same way as in resolvedBy.
     */
    public static DefaultFieldBuilder<PersonHandle> assignedTo() {
        return Fields.newPersonHandleField() //
                .mapsTo(ArtifactFields.ASSIGNEE)//
                .identity("ownerCode") //
                .label("Assigned To") //
                .required() //
                .property(CaPpmArtifactFields.PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID, true);
    }

    /**
     * Read-only multi-value link with no identity or label set here; the annotation limits it to
     * the artifact schema.
     */
    @ArtifactSchemaOnly
    public static ArtifactLinkCollectionFieldBuilder associatedTasks() {
        return Fields.newMultiValueArtifactLinkField() //
                .mapsTo(CaPpmArtifactFields.ASSOCIATED_TASKS)//
                .readOnly();
    }

    /**
     * Required only when the value is not empty.
     */
    public static ValueWithLabelFieldBuilder categoryTypeCode() {
        ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField() //
                .identity("categoryTypeCode") //
                .label("Category Type") //
                .requiredIfNonEmpty(); //
        // The lookup is recorded on builder before it is returned; the raw FieldBuilder cast
        // matches the parameter type of setStaticLookup.
        CaPpmLookupProperties.setStaticLookup((FieldBuilder) builder, CaPpmLookupProperties.LookupValueType.STRING,
                "RIM_CATEGORY_TYPE");
        return builder;
    }

    public static DefaultFieldBuilder<PersonHandle> createdBy() {
        return CaPpmArtifactFields.createdByBuilder();
    }

    public static DateTimeFieldBuilder createdDate() {
        return CaPpmArtifactFields.createdDateBuilder();
    }

    /**
     * Maps to the common description, allows line breaks and caps text at 250 characters.
     */
    public static StringFieldBuilder description() {
        return Fields.newStringField() //
                .mapsTo(ArtifactFields.DESCRIPTION) //
                .identity("description") //
                .label("Description") //
                .withLineBreaks() //
                .maxLength(250);
    }

    /**
     * Required on create and mapped to the formatted ID; identity "externalid" is all lower case,
     * and PROP_XOG_ID names the XOG attribute "code".
     */
    @CreationSchemaOnly(reason = "Field is only writable on create")
    public static StringFieldBuilder externalId() {
        return Fields.newStringField()//
                .identity("externalid")//
                .label("Issue ID")
                .required()//
                .maxLength(EXTERNAL_ID_MAX_LENGTH) //
                .mapsTo(ArtifactFields.FORMATTED_ID) //
                .property(CaPpmArtifactFields.PROP_XOG_ID, "code");
    }

    /**
     * Keeps the identity, the 32-character cap and the mapping of externalId, and only adds
     * readOnly().
     */
    public static StringFieldBuilder externalIdAsReadOnly() {
        return externalId().readOnly();
    }

    /**
     * Sent without a time part and required; it must fall after the target resolution date, so
     * target on the 10th with impact on the 12th passes, while impact on the 9th fails.
     */
    public static DateFieldBuilder impactDate() {
        return CaPpmArtifactFields.newDateFieldBuilderForFinish()//
                .mapsTo(IMPACT_DATE) //
                .property(CaPpmDateTimeValueConverter.PROP_XOG_VALUE_WITHOUT_TIME, true)//
                .required() //
                .after(TARGET_RESOLUTION_DATE);
    }

    public static LongFieldBuilder internalId() {
        return CaPpmArtifactFields.internalIdBuilder();
    }

    /**
     * Maps to the common summary, required, at most 80 characters.
     */
    public static StringFieldBuilder name() {
        return Fields.newStringField()//
                .mapsTo(ArtifactFields.SUMMARY)//
                .identity("name")//
                .label("Name") //
                .maxLength(80) //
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

    /**
     * Read-only link to the item the issue came from, mapped to ORIGINATING_FROM.
     */
    public static ArtifactLinkFieldBuilder originatingFrom() {
        return Fields.newArtifactLinkField() //
                .mapsTo(CaPpmArtifactFields.ORIGINATING_FROM) //
                .label("Originating Risk / Change Request")
                .readOnly();
    }

    public static ValueWithLabelFieldBuilder partition() {
        return CaPpmArtifactFields.partitionBuilder();
    }

    /**
     * No label is set here; PROP_REVERSE_OPTION_ORDER is set to true, and the RIM_PRIORITY lookup
     * supplies the allowed values.
     */
    public static ValueWithLabelFieldBuilder priority() {
        ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField() //
                .mapsTo(ArtifactFields.PRIORITY)//
                .identity("priorityCode")//
                .property(CaPpmArtifactFields.PROP_REVERSE_OPTION_ORDER, true)//
                .required();
        CaPpmLookupProperties.setStaticLookup((FieldBuilder) builder, CaPpmLookupProperties.LookupValueType.STRING,
                "RIM_PRIORITY");
        return builder;
    }

    /**
     * Required on create; only a target whose TYPE equals the project type id can be linked, the
     * field is kept out of XOG, its NSQL column is project_id, and the hierarchy is flat.
     */
    @CreationSchemaOnly(reason = "Project is only writable on create")
    public static ContainerLinkFieldBuilder project() {
        return Fields.newContainerLinkField() //
                .mapsTo(CaPpmArtifactFields.PROJECT_TEMPLATE)//
                .property(CaPpmArtifactFields.PROP_EXCLUDE_FROM_XOG, true)//
                .required() //
                .requiresTargetAttributeValue(ArtifactFields.TYPE, CaPpmProject.PROJECT_TYPE.getId()) //
                .property(CaPpmArtifactFields.PROP_NSQL_ID, "project_id")//
                .flatHierarchy();
    }

    /**
     * Same link settings as project, made read-only.
     */
    public static ContainerLinkFieldBuilder projectReadOnly() {
        return project().readOnly();
    }

    /**
     * Read-only but required, read from the NSQL column project_externalid into PROJECT_CODE; the
     * annotation limits it to the artifact schema.
     */
    @ArtifactSchemaOnly
    public static StringFieldBuilder projectCode() {
        return Fields.newStringField() //
                .mapsTo(PROJECT_CODE)//
                .property(CaPpmArtifactFields.PROP_NSQL_ID, "project_externalid") //
                .required() //
                .readOnly();
    }

    /**
     * Has no common mapping; allows line breaks and up to 1000 characters.
     */
    public static StringFieldBuilder resolution() {
        return Fields.newStringField() //
                .identity("resolution") //
                .label("Resolution") //
                .withLineBreaks() //
                .maxLength(1000);
    }

    /**
     * Read-only, read from resolved_by, with the same resource flag as assignedTo.
     */
    public static DefaultFieldBuilder<PersonHandle> resolvedBy() {
        return Fields.newPersonHandleField() //
                .identity("resolved_by")//
                .label("Resolved By") //
                .readOnly()//
                .property(CaPpmArtifactFields.PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID, true);
    }

    /**
     * Read-only, taken from resolved_date and mapped to the common completed time.
     */
    public static DateTimeFieldBuilder resolvedDate() {
        return Fields.newDateTimeField() //
                .mapsTo(ArtifactFields.COMPLETED) //
                .identity("resolved_date") //
                .label("Resolved Date") //
                .readOnly();
    }

    public static DefaultFieldBuilder<Revision> revision() {
        return CaPpmArtifactFields.revisionBuilder();
    }

    /**
     * Required and mapped to the common status; the allowed values come from the RIM_STATUS
     * lookup.
     */
    public static ValueWithLabelFieldBuilder status() {
        ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField() //
                .mapsTo(ArtifactFields.STATUS)//
                .identity("statusCode")//
                .required();
        CaPpmLookupProperties.setStaticLookup((FieldBuilder) builder, CaPpmLookupProperties.LookupValueType.STRING,
                "RIM_STATUS");
        return builder;
    }

    /**
     * Mirror of impactDate: required, sent without time, and it must come before the impact date.
     */
    public static DateFieldBuilder targetResolutionDate() {
        return CaPpmArtifactFields.newDateFieldBuilderForFinish()//
                .mapsTo(TARGET_RESOLUTION_DATE) //
                .property(CaPpmDateTimeValueConverter.PROP_XOG_VALUE_WITHOUT_TIME, true)//
                .required() //
                .before(IMPACT_DATE);
    }

}
