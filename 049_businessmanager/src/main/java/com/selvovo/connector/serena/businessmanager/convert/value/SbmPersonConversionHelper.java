/*
 * Builds a person handle from an SBM user id and an optional display name, returning null for ids
 * that cannot name a user.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;

import org.eclipse.jdt.annotation.Nullable;

public class SbmPersonConversionHelper {

    private SbmPersonConversionHelper() {
    }

    /**
     * Create a person handle from user id and display name. May return null when cannot create a valid handle.
     */
    @Nullable
    public static PersonHandle createPersonHandle(@Nullable String userId, @Nullable String displayName,
            PersonHandleBuilder inBuilder) {
        // Null, blank, "0" and any id beginning with "G" are all rejected, so for example "G12" or
        // "  " gives null and no handle.
        if (userId == null || userId.trim().isEmpty() || userId.equals("0") || userId.startsWith("G")) {
            return null;
        }
        PersonHandleBuilder builder = inBuilder.newEmptyBuilder().id(userId);
        // The display name is set only when it is non-empty and the builder's schema declares that
        // field; otherwise the handle carries the id alone.
        if (!Strings.isNullOrEmpty(displayName) && builder.getSchema().hasField(PersonFields.DISPLAY_NAME)) {
            builder.displayName(Preconditions.checkNotNull(displayName));
        }
        return builder.create();
    }
}
