/*
 * Compares two attachments for equality on everything except their volatile fields. The schemas
 * must be equal, then each field marked STABLE in the first attachment's schema must match using
 * the shared per-field rule from AttributeEqualityStrategy, and both attachments must agree on
 * whether they already exist in the repository.
 */
package com.selvovo.artifacts;

import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.types.Attachment;

public final class AttachmentAttributeEqualityStrategy extends AttributeEqualityStrategy {

    public static boolean stableFieldsAreEqual(final Attachment attachment, final Attachment otherAttachment) {
        // The schema check comes first, so the stable-field walk only runs when both attachments
        // share a schema.
        return schemasAreEqual(attachment, otherAttachment)
                && stableAttributeValuesAreEqual(attachment, otherAttachment)
                && attachment.isCreated() == otherAttachment.isCreated();
    }

    private static boolean schemasAreEqual(final Attachment attachment, final Attachment otherAttachment) {
        final Schema schema = attachment.getSchema();
        final Schema otherSchema = otherAttachment.getSchema();
        return schema.equals(otherSchema);
    }

    private static boolean stableAttributeValuesAreEqual(final Attachment attachment,
            final Attachment otherAttachment) {
        final Schema schema = attachment.getSchema();
        // Fields with any volatility other than STABLE are skipped, so they may differ freely.
        return schema.getFields().stream().filter(field -> field.getVolatility().equals(Volatility.STABLE))
                .allMatch(field -> attributeValuesAreEqual(attachment, otherAttachment, field));
    }

    /**
     * Only static helpers are offered, so instances are not needed.
     */
    private AttachmentAttributeEqualityStrategy() {
        // no construction
    }
}
