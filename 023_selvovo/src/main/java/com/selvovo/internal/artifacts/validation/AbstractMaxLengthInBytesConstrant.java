/*
 * Checks that a string, once encoded in the configured charset, is no larger than a byte limit.
 * The error reports the actual byte count and the charset name. Null strings pass.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.nio.charset.Charset;
import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public abstract class AbstractMaxLengthInBytesConstrant<T> implements ValidationConstraint<T> {

    private final Charset charset;
    private final int maxLength;

    public AbstractMaxLengthInBytesConstrant(int maxLength, Charset charset) {
        this.maxLength = maxLength;
        this.charset = charset;
    }

    public void validateString(ValidationStatus status, Field<?> field, @Nullable String s) {
        if (s != null) {
            // The limit applies to bytes, not characters. In UTF-8, "aéb" has three characters but
            // encodes to 4 bytes, so it fails a limit of 3.
            if (s.getBytes(charset).length > maxLength) {
                status.addError(MessageFormat.format("{0} contains {1} bytes and must not exceed {2} bytes encoded as {3}.",
                        field.getLabel(), s.getBytes(charset).length, maxLength, charset.name()), field);
            }
        }
    }

    public int getMaxLength() {
        return maxLength;
    }

    public Charset getCharset() {
        return charset;
    }

}
