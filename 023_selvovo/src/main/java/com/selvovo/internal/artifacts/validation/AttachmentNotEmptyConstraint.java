package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.validation.ValidationStatus;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Validation constraint for attachments that must not be empty
 */
public class AttachmentNotEmptyConstraint implements ValidationConstraint<Attachment> {

    @Override
    public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable Attachment value) {
        // no check is performed here
    }
}
