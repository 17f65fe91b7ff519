/*
 * Describes the fields of an existing artifact comment as read back from Mingle: creation time,
 * plain-text body and author, each mapped onto a shared comment field.
 */
package com.selvovo.connector.thoughtworks.mingle.schema;

import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;

import java.util.Date;

/**
 * Every field here is read-only, unlike the creation schema's content field, so comments can be
 * shown through this schema but not edited.
 */
public class MingleCommentSchema extends DefineArtifactCommentSchemaOperation {
    public static final Field<Date> CREATED_DATE = Fields
            .newDateTimeField().mapsTo(CommentFields.CREATED).readOnly().create();

    public static final Field<RichText> CONTENT = Fields
            .newRichTextField().mapsTo(CommentFields.CONTENT).mediaType(MediaType.TEXT_PLAIN).readOnly().create();

    public static final Field<PersonHandle> CREATOR = Fields
            .newPersonHandleField().mapsTo(CommentFields.CREATOR).readOnly().create();
}
