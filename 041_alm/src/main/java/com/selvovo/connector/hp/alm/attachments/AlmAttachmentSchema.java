/*
 * Defines the schema for existing attachments: the base operation's fields plus a description
 * built with creation false, which makes it read-only. The public ID, FILENAME and SIZE constants
 * are ready-made read-only definitions that defineSchema itself does not add.
 */
package com.selvovo.connector.hp.alm.attachments;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.artifact.DefineArtifactAttachmentSchemaOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;

import java.util.List;

import javax.inject.Inject;

public class AlmAttachmentSchema extends DefineArtifactAttachmentSchemaOperation {

    public static final Field<String> ID = Fields.newStringField().mapsTo(AttachmentFields.ID).readOnly().required()
            .create();
    public static final Field<String> FILENAME = Fields.newStringField().mapsTo(AttachmentFields.FILENAME)
            .volatility(Volatility.VOLATILE).readOnly().required().create();
    /**
     * SIZE is the only one of the three constants not marked required.
     */
    public static final Field<Long> SIZE = Fields.newLongField().mapsTo(AttachmentFields.SIZE).readOnly().create();

    @Inject
    private AuthenticationStateProvider authState;

    @Override
    protected List<Field<?>> defineSchema(ArtifactSchemaScope context) {
        // The list returned by super.defineSchema is appended to in place, so it must be mutable.
        // The result is then frozen as an immutable copy.
        List<Field<?>> fields = super.defineSchema(context);
        AlmAttachmentFields.buildDescription(fields, authState, false);
        return ImmutableList.copyOf(fields);
    }

}
