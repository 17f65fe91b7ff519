/*
 * Converts VersionOne text attributes to Boolean and back. On read, null or empty text yields
 * null. On write, null is replaced by the field's required-default property when the field has
 * one.
 */
package com.selvovo.connector.versionone.convert;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.connector.versionone.BuilderProvider;
import com.selvovo.connector.versionone.model.VersionOneAsset;
import com.selvovo.connector.versionone.schema.VersionOneFieldProperties;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Convert VersionOne text attribute into {@link Boolean}.
 *
 */
class VersionOneBooleanConverter extends VersionOneFieldValueConverter<Boolean> {

    public VersionOneBooleanConverter(Field<?> field) {
        super(field);
    }

    @Override
    @Nullable
    public Boolean convertToArtifactValue(@Nullable String value, VersionOneAsset asset, Entity entity,
            ArtifactOptionsProvider optionsProvider,
            BuilderProvider builderProvider) {
        // Boolean.valueOf is case-insensitive and lenient: "TRUE" gives true, while "yes" or "1"
        // give false rather than an error.
        return Strings.isNullOrEmpty(value) ? null : Boolean.valueOf(value);
    }

    @Override
    @Nullable
    protected String convertToVersionOneValue(@Nullable Boolean value) {
        // A null value falls back to the configured default. For example, a required field with
        // default "false" writes "false" instead of null.
        return value == null ? getDefaultValue() : value.toString();
    }

    /**
     * Returns {@code null} if there is no default.
     */
    @Nullable
    private String getDefaultValue() {
        String defaultValue = null;
        // Without the property the method returns null, so optional fields still write null.
        if (field.hasProperty(VersionOneFieldProperties.PROPERTY_REQUIRED_DEFAULT_VALUE)) {
            defaultValue = field.getProperty(VersionOneFieldProperties.PROPERTY_REQUIRED_DEFAULT_VALUE);
        }
        return defaultValue;
    }

}
