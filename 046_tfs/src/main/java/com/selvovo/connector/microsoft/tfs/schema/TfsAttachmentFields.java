/*
 * Shared builders for attachment fields. Each method returns a new, unfinished builder, so a
 * schema can add constraints such as readOnly before calling create. ID is the only finished
 * template. The private constructor blocks instances.
 */
package com.selvovo.connector.microsoft.tfs.schema;

import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;

public final class TfsAttachmentFields {

    /**
     * A new template that reuses the identity and label of the standard attachment id.
     */
    public static final FieldTemplate<Long> ID = FieldTemplate.newFieldTemplate(StandardFields.ATTACHMENT_ID,
            StandardFields.ATTACHMENT_ID.getIdentity(), StandardFields.ATTACHMENT_ID.getLabel());

    static LongFieldBuilder id() {
        return Fields.newLongField().readOnly().required().mapsTo(ID);
    }

    static DateTimeFieldBuilder created() {
        return Fields.newDateTimeField().readOnly().required().mapsTo(AttachmentFields.CREATED);
    }

    static UriFieldBuilder location() {
        return Fields.newUriField().readOnly().required().mapsTo(AttachmentFields.LOCATION);
    }

    /**
     * Left writable so the creation schema can set it; TfsAttachmentSchema adds readOnly for
     * stored attachments.
     */
    static StringFieldBuilder fileName() {
        return Fields.newStringField().required().mapsTo(AttachmentFields.FILENAME);
    }

    static LongFieldBuilder fileSize() {
        return Fields.newLongField().readOnly().required().mapsTo(AttachmentFields.SIZE);
    }

    /**
     * Not required, allows line breaks, and is labelled "Comment" instead of using the template's
     * label.
     */
    static StringFieldBuilder description() {
        return Fields.newStringField().withLineBreaks().mapsTo(AttachmentFields.DESCRIPTION).label("Comment");
    }

    private TfsAttachmentFields() {

    }

}
