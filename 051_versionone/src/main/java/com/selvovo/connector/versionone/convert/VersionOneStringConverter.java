/*
 * Maps string fields one-to-one between VersionOne and the artifact model, passing values, null
 * included, through unchanged in both directions.
 */
package com.selvovo.connector.versionone.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.connector.versionone.BuilderProvider;
import com.selvovo.connector.versionone.model.VersionOneAsset;

import org.eclipse.jdt.annotation.Nullable;

class VersionOneStringConverter extends VersionOneFieldValueConverter<String> {

    public VersionOneStringConverter(Field<?> field) {
        super(field);
    }

    @Override
    @Nullable
    public String convertToArtifactValue(@Nullable String value, VersionOneAsset asset, Entity entity,
            ArtifactOptionsProvider optionsProvider, BuilderProvider builderProvider) {
        // The asset, entity and providers are ignored because a plain string needs no lookup or
        // wrapping.
        return value;
    }

    @Override
    @Nullable
    protected String convertToVersionOneValue(@Nullable String value) {
        return value;
    }

}
