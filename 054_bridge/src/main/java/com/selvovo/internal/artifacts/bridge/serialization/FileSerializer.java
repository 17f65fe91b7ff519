/*
 * Maps file values to and from their path strings. Null or empty input gives null. Any other text
 * becomes a File without any check that the path exists.
 */
package com.selvovo.internal.artifacts.bridge.serialization;

import com.google.common.base.Strings;
import com.selvovo.artifacts.schema.Field;

import java.io.File;

import org.eclipse.jdt.annotation.Nullable;

class FileSerializer implements ValueSerializer<File> {

    @Override
    public String serialize(File value, Field<?> field) {
        // File.toString returns the path as it was given, whether relative or absolute.
        return value.toString();
    }

    @Override
    public @Nullable File deserialize(String value, Field<?> field) {
        if (Strings.isNullOrEmpty(value)) {
            return null;
        } else {
            return new File(value);
        }
    }

    @Override
    public Class<File> getType() {
        return File.class;
    }

}
