/*
 * Declares the fields used to create an RTC comment. The content is required rich text in RTC's
 * basic HTML media type, capped at 32768 UTF-8 bytes, and the creator is also declared.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentCreationSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.ibm.rtc.RtcConstants;

import java.nio.charset.StandardCharsets;

public class RtcCommentCreationSchema extends DefineArtifactCommentCreationSchemaOperation {

    public static final Field<RichText> DESCRIPTION = Fields.newRichTextField().mapsTo(CommentFields.CONTENT)
            .mediaType(RtcConstants.MEDIA_TYPE_RTC_BASIC_HTML).maxLengthInBytes(32768, StandardCharsets.UTF_8)
            .identity("description").required().create();

    /**
     * CREATOR sets no identity, namespace or required flag, only the mapping to the comment
     * creator.
     */
    public static final Field<PersonHandle> CREATOR = Fields.newPersonHandleField().mapsTo(CommentFields.CREATOR)
            .create();
}
