/*
 * Matches OSLC properties of RDF XMLLiteral type, except one named title, and builds rich text
 * fields in the RTC HTML media type. findStaticBuilder returns a prebuilt field only for
 * description and null for any other name.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.RichTextFieldBuilder;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceProperty;
import com.selvovo.connector.ibm.jazz.oslc.schema.OslcSchemaFieldMatcher;
import com.selvovo.connector.ibm.rtc.RtcConstants;

import java.nio.charset.StandardCharsets;

import org.eclipse.jdt.annotation.Nullable;

public class RtcRichTextSchemaMatcher extends OslcSchemaFieldMatcher<RichTextFieldBuilder> {
    protected boolean matches(final OslcResourceProperty resourceProperty) {
        // title is rejected by name before the type check, so it never matches even when its type
        // is XMLLiteral.
        if ("title".equals(resourceProperty.getName())) {
            return false;
        }
        return resourceProperty.getValueType().equals("http://www.w3.org/1999/02/22-rdf-syntax-ns#XMLLiteral");
    }

    /**
     * Special case for mapping description field
     */
    @Override
    @Nullable
    protected RichTextFieldBuilder findStaticBuilder(final OslcResourceProperty resourceProperty) {
        if ("description".equals(resourceProperty.getName())) {
            return Fields.newRichTextField().mediaType(RtcConstants.MEDIA_TYPE_RTC_HTML).property(
                        "com.selvovo.connector.ibm.oslc.namespace", "http://purl.org/dc/terms/").mapsTo(
                        ArtifactFields.RICH_TEXT_DESCRIPTION).maxLengthInBytes(32 * 1024, StandardCharsets.UTF_8);

        }

        return null;

    }

    /**
     * Create a rich text field builder
     */
    @Override
    protected RichTextFieldBuilder createFieldBuilder(final OslcResourceProperty resourceProperty) {
        // Unlike the description field, these builders get no mapping, namespace property or
        // length limit.
        return Fields.newRichTextField().mediaType(RtcConstants.MEDIA_TYPE_RTC_HTML);
    }

}
