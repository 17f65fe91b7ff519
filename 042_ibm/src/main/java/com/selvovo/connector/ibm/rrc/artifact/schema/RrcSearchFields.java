/*
 * Defines fixed search fields for the RRC connector as constants that form a chain of
 * dependencies. Project leads to component, component to configuration, and configuration to
 * collection, module, folders, artifact type and the "all" variants; artifact type in turn leads
 * to format category, module context and requirement type.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcConstants;

import java.util.List;

/**
 * Hardcoded search fields used with the RRC connector.
 *
 */
public class RrcSearchFields {
    /**
     * The private constructor keeps the class from being instantiated, since it holds only
     * constants.
     */
    private RrcSearchFields() {

    }

    public static final Field<ValueWithLabel> SEARCH_PROJECT = Fields.newValueWithLabelField().mapsTo(ArtifactFields.PROJECT).identity(
            "tasktopProject").required().create();

    /**
     * Static fields are initialised in the order they are written, so a field named in dependsOn
     * must be declared above the field that names it, or it would still be null.
     */
    public static final Field<ValueWithLabel> SEARCH_COMPONENT = Fields.newValueWithLabelField().mapsTo(ArtifactFields.COMPONENT)
            .dependsOn(SEARCH_PROJECT).required()
            .description("To see a list of available components, the project must have configuration management capabilities enabled.")
            .create();

    /**
     * Configuration depends on component, and most of the fields below depend on configuration.
     */
    public static final Field<ValueWithLabel> SEARCH_CONFIGURATION = Fields.newValueWithLabelField()
            .mapsTo(RrcFieldTemplates.CONFIGURATION).dependsOn(SEARCH_COMPONENT).required()
            .description("To see a list of available configurations, ensure the global configuration location is set on the artifact repository.")
            .create();

    /**
     * Collection and module both depend directly on configuration and carry only a label and an
     * identity, with no template mapping.
     */
    public static final Field<ValueWithLabel> SEARCH_COLLECTION = Fields.newValueWithLabelField().label("Collection")
            .identity("collection").dependsOn(SEARCH_CONFIGURATION).required().create();

    public static final Field<ValueWithLabel> SEARCH_MODULE = Fields.newValueWithLabelField().label("Module")
            .identity("module").dependsOn(SEARCH_CONFIGURATION).required().create();

    /**
     * Reuses the identity of the parent folder field and sets the navigation parent property URI,
     * so a folder search matches that field on artifacts.
     */
    public static final Field<List<ValueWithLabel>> SEARCH_FOLDER = Fields.newMultiValueWithLabelField()
            .identity(RrcFields.buildParentFolderField().create().getIdentity()).label("Folders").dependsOn(SEARCH_CONFIGURATION)
            .property(OslcConstants.PROPERTY_KEY_PROPERTY_URI, "http://jazz.net/ns/rm/navigation#parent").required().create();

    /**
     * This is one of only two fields here that are not required, and it depends on no other field.
     */
    public static final Field<ValueWithLabel> SEARCH_RECURSIVELY = Fields.newValueWithLabelField()
            .identity("searchFoldersRecursively").label("Include items from subfolders")
            .description("If \"Yes\" is selected, enables retrieving items (artifacts) from the selected folders and their subfolders. If unselected or \"No\", only artifacts from the selected folders will be returned.")
            .create();

    /**
     * Its identity is copied from the TYPE template, so the search field keeps the same identity
     * as the artifact type field.
     */
    public static final Field<ValueWithLabel> SEARCH_ARTIFACT_TYPE = Fields.newValueWithLabelField().mapsTo(ArtifactFields.TYPE)
            .identity(ArtifactFields.TYPE.getIdentity()).required().dependsOn(SEARCH_CONFIGURATION).create();

    public static final Field<ValueWithLabel> SEARCH_ARTIFACT_FORMAT_CATEGORY = Fields.newValueWithLabelField()
            .mapsTo(RrcFieldTemplates.ARTIFACT_FORMAT_CATEGORY).identity(RrcFieldTemplates.ARTIFACT_FORMAT_CATEGORY.getIdentity()).required()
            .dependsOn(SEARCH_ARTIFACT_TYPE).create();

    /**
     * Unlike SEARCH_ARTIFACT_FORMAT_CATEGORY, this field sets no explicit identity and depends on
     * configuration instead of artifact type.
     */
    public static final Field<ValueWithLabel> SEARCH_ARTIFACT_FORMAT_CATEGORY_WITH_ALL_OPTION = Fields.newValueWithLabelField()
            .mapsTo(RrcFieldTemplates.ARTIFACT_FORMAT_CATEGORY).required().dependsOn(SEARCH_CONFIGURATION).create();

    /**
     * The module context field depends on the chosen artifact type.
     */
    public static final Field<ValueWithLabel> SEARCH_MODULE_CONTEXT = Fields.newValueWithLabelField()
            .mapsTo(RrcFieldTemplates.MODULE_MEMBERSHIP).identity(RrcFieldTemplates.MODULE_MEMBERSHIP.getIdentity()).required()
            .dependsOn(SEARCH_ARTIFACT_TYPE).create();

    public static final Field<ValueWithLabel> SEARCH_REQUIREMENT_TYPE = Fields.newValueWithLabelField()
            .mapsTo(RrcFieldTemplates.REQUIREMENT_TYPE).identity(RrcFieldTemplates.REQUIREMENT_TYPE.getIdentity()).required()
            .dependsOn(SEARCH_ARTIFACT_TYPE).create();

    // Allow for the All option for Requirement Type
    public static final Field<ValueWithLabel> SEARCH_REQUIREMENT_TYPE_WITH_ALL_OPTION = Fields.newValueWithLabelField()
            .mapsTo(RrcFieldTemplates.REQUIREMENT_TYPE).required().dependsOn(SEARCH_CONFIGURATION).create();

    /**
     * The time period is a labelled value rather than a date field.
     */
    public static final Field<ValueWithLabel> SEARCH_SINCE = Fields.newValueWithLabelField().identity("since")
            .label("Last Changed On").required().description("Only include artifacts modified since the specified time period.").create();

    /**
     * This is the only string field here, mapped to the formatted ID template under its own
     * identity.
     */
    public static final Field<String> SEARCH_FORMATTED_ID = Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID)
            .identity("$searchFormattedId").required().create();

}
