/*
 * Holds the field constants shared by the per-search field classes, which re-export them, and by
 * the search operations, which read attributes through them. Each field is built once when the
 * class loads by a builder chain that sets identity, label and required, sometimes a description
 * or dependency, and then calls create.
 */
package com.selvovo.connector.ca.ppm.search;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelCollectionFieldBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;

import java.util.List;

/**
 * A binder of fields in the search definition maintaining a set of constants for each type of search usually performed
 * by this connector.
 */
public final class CaPpmSearchFields {

    /**
     * The private constructor means the class is never instantiated; it is used only through its
     * constants.
     */
    private CaPpmSearchFields() {
    }

    /**
     * Used as TYPE by both the scope and the scope-since field classes.
     */
    public static final Field<ValueWithLabel> SEARCH_TYPE = CaPpmArtifactFields.artifactTypeBuilder().create();

    /**
     * Required, and read with getAttributeChecked by the incident search, which converts each
     * selected option to a category code.
     */
    public static final Field<List<ValueWithLabel>> SEARCH_INCIDENT_CATEGORIES = ((ValueWithLabelCollectionFieldBuilder) (Object) ((ValueWithLabelCollectionFieldBuilder) (Object) ((ValueWithLabelCollectionFieldBuilder) (Object) Fields.newMultiValueWithLabelField()
            .identity("search_incident_categories")).label("Incident Categories")).required()).create();

    public static final Field<ValueWithLabel> PARENT_OBJECT = Fields.newValueWithLabelField()
            .identity("parentObject").label("Parent Object").required().create();

    /**
     * Depends on PARENT_OBJECT, so it must be declared after that field. Static initializers run
     * in textual order, and an earlier declaration would read PARENT_OBJECT as null.
     */
    public static final Field<List<ValueWithLabel>> SEARCH_SUB_OBJECT_TYPES = ((ValueWithLabelCollectionFieldBuilder) (Object) ((ValueWithLabelCollectionFieldBuilder) (Object) ((ValueWithLabelCollectionFieldBuilder) (Object) ((ValueWithLabelCollectionFieldBuilder) (Object) Fields.newMultiValueWithLabelField()
            .identity("searchSubObjectTypes")).label("Sub-Objects")).dependsOn(PARENT_OBJECT)).required()).create();

    /**
     * Declared required, yet the project search reads it with getAttribute and still handles null
     * and empty values itself.
     */
    public static final Field<List<ValueWithLabel>> SEARCH_PROJECTS = ((ValueWithLabelCollectionFieldBuilder) (Object) ((ValueWithLabelCollectionFieldBuilder) (Object) ((ValueWithLabelCollectionFieldBuilder) (Object) Fields.newMultiValueWithLabelField()
            .identity("searchProjects")).label("Projects")).required()).create();

    /**
     * The selected period is turned into a date by
     * CaPpmListSearchSinceOptionsOperation.getSinceDate, which the incident, project and scope
     * searches all call.
     */
    public static final Field<ValueWithLabel> SEARCH_SINCE = Fields.newValueWithLabelField()
            .identity("since").label("Last Changed On").required()
            .description("Only include artifacts modified since the specified time period.").create();

    /**
     * A basic search ID for an object. No assumption is made on the type of this search ID.
     */
    public static final Field<String> SEARCH_ID = Fields.newStringField()
            .mapsTo(ArtifactFields.FORMATTED_ID).identity("search-id").label("ID").required()
            .description("Unique identifier of an object.").create();
}
