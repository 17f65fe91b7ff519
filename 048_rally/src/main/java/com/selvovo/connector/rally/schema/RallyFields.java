/*
 * Declares the Rally connector's fixed artifact fields as static constants, each built through the
 * Fields builder and mapped to a shared artifact field or Rally template. WORKSPACE is the root:
 * PROJECT and TYPE depend on it, so it must stay declared first. SUMMARY, REVISION and
 * FORMATTED_ID are required and read-only.
 */
package com.selvovo.connector.rally.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;

public class RallyFields {
    /**
     * Private so the class is only a holder of constants.
     */
    private RallyFields() {

    }

    /**
     * Takes its identity from the template itself, so the two cannot drift apart.
     */
    public static final Field<ValueWithLabel> WORKSPACE = Fields.newValueWithLabelField()
            .mapsTo(RallyFieldTemplates.WORKSPACE).identity(RallyFieldTemplates.WORKSPACE.getIdentity()).required()
            .create();
    /**
     * Java rejects a forward reference to WORKSPACE by simple name here, so moving WORKSPACE below
     * this line breaks the build.
     */
    public static final Field<ValueWithLabel> PROJECT = Fields.newValueWithLabelField().mapsTo(ArtifactFields.PROJECT)
            .identity("Project").required().dependsOn(WORKSPACE).create();
    public static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField().mapsTo(ArtifactFields.TYPE)
            .dependsOn(WORKSPACE).identity("Type").required().create();

    public static final Field<String> SUMMARY = Fields.newStringField().mapsTo(ArtifactFields.SUMMARY)
            .identity("summary").required().readOnly().create();

    public static final Field<Revision> REVISION = Fields.newRevisionField().mapsTo(ArtifactFields.REVISION)
            .identity("revision").required().readOnly().create();

    public static final Field<String> FORMATTED_ID = Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID)
            .identity("formattedid").required().readOnly().create();

}
