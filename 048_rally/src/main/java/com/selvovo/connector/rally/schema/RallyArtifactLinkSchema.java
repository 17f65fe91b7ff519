/*
 * Declares the read-only fields shown for a linked Rally artifact: its summary and formatted ID,
 * both mapped to shared artifact templates with no identity of their own.
 */
package com.selvovo.connector.rally.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactLinkSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;

public class RallyArtifactLinkSchema extends DefineArtifactLinkSchemaOperation {

    public static final Field<String> SUMMARY = Fields.newStringField().mapsTo(ArtifactFields.SUMMARY).readOnly()
            .create();

    public static final Field<String> FORMATTED_ID = Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID)
            .readOnly().create();
}
