/*
 * Supplies partly configured field builders for work item attributes that several schemas share.
 * Each builder ties a field to a template and, for most, to a work item reference name through
 * identity(). Builders are returned unfinished, so a caller can chain more settings before calling
 * create().
 */
package com.selvovo.connector.microsoft.tfs.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.Revision;

public class TfsFieldBuilders {

    public static ValueWithLabelFieldBuilder collection() {
        // Maps to TfsFieldTemplates.COLLECTION, one of the derived templates, so
        // TfsFieldPredicates.mapsToFieldOnWorkItem filters fields built from this builder out.
        return Fields.newValueWithLabelField().mapsTo(TfsFieldTemplates.COLLECTION).description(
                "The Azure DevOps (TFS) Team Project Collection that contains the artifact.").required();
    }

    public static ValueWithLabelFieldBuilder project() {
        return Fields.newValueWithLabelField().mapsTo(ArtifactFields.PROJECT).identity(
                "System.TeamProject").description(
                        "The Azure DevOps (TFS) Team Project that contains the artifact.").required();

    }

    public static ValueWithLabelFieldBuilder type() {
        return Fields.newValueWithLabelField().mapsTo(ArtifactFields.TYPE).identity(
                "System.WorkItemType").required();

    }

    public static StringFieldBuilder formattedId() {
        // The identity is the standard formatted-ID identity with a "$" prefix, and FORMATTED_ID
        // is also in the derived set that the predicates skip.
        return Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID).label("Formatted ID").identity(
                "$" + ArtifactFields.FORMATTED_ID.getIdentity()).required().readOnly();
    }

    public static StringFieldBuilder name() {
        // Titles are capped at MAX_STRING_FIELD_LENGTH, which is 255 characters.
        return Fields.newStringField().mapsTo(ArtifactFields.SUMMARY).identity(
                "System.Title").maxLength(TfsFieldValueConstraints.MAX_STRING_FIELD_LENGTH).required();

    }

    public static DefaultFieldBuilder<Revision> revision() {
        return Fields.newRevisionField().mapsTo(ArtifactFields.REVISION).identity("System.Rev");

    }

    public static ValueWithLabelFieldBuilder state() {
        return Fields.newValueWithLabelField().mapsTo(ArtifactFields.STATUS).identity("System.State");
    }

    public static ValueWithLabelFieldBuilder iteration() {
        return Fields.newValueWithLabelField().mapsTo(TfsFieldTemplates.ITERATION);
    }

    /**
     * Private constructor, because the class holds only static factories.
     */
    private TfsFieldBuilders() {
    }
}
