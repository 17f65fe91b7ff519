/*
 * Declares the single field needed to create an RTC attachment: its name, mapped to the file name.
 * The name is required, limited to 250 bytes of UTF-8, and may not contain the no-break space,
 * backslash or double quote.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactAttachmentCreationSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.ibm.jazz.oslc.OslcNamespace;

import java.nio.charset.StandardCharsets;

public class RtcAttachmentCreationSchema extends DefineArtifactAttachmentCreationSchemaOperation {

    public static final Field<String> TITLE = Fields.newStringField().mapsTo(AttachmentFields.FILENAME).identity("title").property(OslcNamespace.PROPERTY_NAMESPACE, "http://purl.org/dc/terms/")
    		.label("Name")
    		.maxLengthInBytes(250, StandardCharsets.UTF_8).illegalCharacters("\u00a0\\\"").required().create();

}
