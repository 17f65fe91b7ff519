/*
 * Checks that a string is no longer than a positive maximum length. When it is longer, an error
 * for the given field is added to the status. Null strings pass.
 */
package com.selvovo.internal.artifacts.validation;

import static com.google.common.base.Preconditions.checkArgument;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public abstract class AbstractMaxLengthConstraint<T> implements ValidationConstraint<T> {

    private final int maxLength;

    public AbstractMaxLengthConstraint(int maxLength) {
        checkArgument(maxLength > 0, "Maximum string length must be > 0");
        this.maxLength = maxLength;
    }

    public void validateString(ValidationStatus status, Field<?> field, @Nullable String s) {
        if (s != null) {
            // Length counts UTF-16 chars, so a string of exactly maxLength chars passes and a
            // character outside the basic plane counts as two.
            if (s.length() > maxLength) {
                status.addError(MessageFormat.format("{0} must not exceed {1} characters.", field.getLabel(),
                        maxLength), field);
            }
        }
    }

    public int getMaxLength() {
        return maxLength;
    }
}
