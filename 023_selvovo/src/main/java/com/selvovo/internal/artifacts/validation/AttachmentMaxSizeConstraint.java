/*
 * Carries a positive byte limit for attachments. validate adds no error, so other code can use the
 * limit only through getMaxSizeInBytes.
 */
package com.selvovo.internal.artifacts.validation;

import static com.google.common.base.Preconditions.checkArgument;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.validation.ValidationStatus;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Validation constraint carrying a maximum size for an {@link Attachment}.
 */
public class AttachmentMaxSizeConstraint implements ValidationConstraint<Attachment> {

    private final long maxSizeInBytes;

    public AttachmentMaxSizeConstraint(long maxSizeInBytes) {
        // Zero and negative sizes throw IllegalArgumentException.
        checkArgument(maxSizeInBytes > 0, "maxSizeInBytes must be greater than zero");
        this.maxSizeInBytes = maxSizeInBytes;
    }

    @Override
    public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable Attachment value) {
        // no check is performed here
    }

    public long getMaxSizeInBytes() {
        return maxSizeInBytes;
    }

}
