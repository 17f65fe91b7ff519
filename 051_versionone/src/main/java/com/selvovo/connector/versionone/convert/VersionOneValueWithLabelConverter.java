/*
 * Maps VersionOne option ids to ValueWithLabel entries from the artifact options and back. Reading
 * resolves the id against the options for this entity and field, and writing sends only the id.
 */
package com.selvovo.connector.versionone.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.versionone.BuilderProvider;
import com.selvovo.connector.versionone.model.VersionOneAsset;

import org.eclipse.jdt.annotation.Nullable;

class VersionOneValueWithLabelConverter extends VersionOneFieldValueConverter<ValueWithLabel> {

    public VersionOneValueWithLabelConverter(Field<?> field) {
        super(field);
    }

    @Override
    @Nullable
    public ValueWithLabel convertToArtifactValue(@Nullable String value, VersionOneAsset asset, Entity entity,
            ArtifactOptionsProvider optionsProvider, BuilderProvider builderProvider) {
        if (value == null) {
            return null;
        }
        // The options are looked up per entity and field, so the same id can give different labels
        // for different fields.
        return optionsProvider.getOptions(entity, field).getOrCreateById(value);
    }

    @Override
    @Nullable
    protected String convertToVersionOneValue(@Nullable ValueWithLabel value) {
        // The label is dropped; VersionOne receives only the option id.
        return value == null ? null : value.getId();
    }

}
