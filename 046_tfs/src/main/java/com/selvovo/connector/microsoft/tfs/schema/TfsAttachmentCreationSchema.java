/*
 * Defines the fields for creating an attachment: a required file name limited in characters and in
 * byte length, plus an optional comment.
 */
package com.selvovo.connector.microsoft.tfs.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactAttachmentCreationSchemaOperation;

import java.nio.charset.Charset;

public final class TfsAttachmentCreationSchema extends DefineArtifactAttachmentCreationSchemaOperation {

    /**
     * Characters rejected in file names, joined with the next constant into a single illegal set.
     */
    private static final String INVALID_FILENAME_CHARACTERS = "<>:\"/\\|?*";

    /**
     * Two further characters appended to the illegal set.
     */
    private static final String UNICODE_CAUSING_ISSUES_ON_FILESYSTEM = "\uBFFF\uF900";

    /**
     * The limit counts UTF-8 bytes, not characters; for example, 'é' takes 2 of the 255 bytes.
     */
    public static final Field<String> FILENAME = TfsAttachmentFields.fileName()
            .illegalCharacters(INVALID_FILENAME_CHARACTERS + UNICODE_CAUSING_ISSUES_ON_FILESYSTEM)
            .maxLengthInBytes(255, Charset.forName("UTF-8")).create();

    public static final Field<String> DESCRIPTION = TfsAttachmentFields.description().create();

}
