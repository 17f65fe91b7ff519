/*
 * Converts between a labelled option and a Long by way of the option's string ID. toEntityValue
 * turns the number into decimal text, for example 42 into "42", and resolves it through
 * getOrCreateById on the options the injected provider returns for the entity and field.
 * toModelValue parses the ID back and throws NumberFormatException for a non-numeric ID.
 */
package com.selvovo.internal.artifacts.spi.conversion.converters;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ValueWithLabel;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts from a ValueWithLabel to/from a Long.
 */
public  class ValueWithLabelLongValueConverter implements ToEntityValueConverter<Long, ValueWithLabel>,
	ToModelValueConverter<ValueWithLabel, Long> {

    @Inject
    private ArtifactOptionsProvider provider;

    @Override
    @Nullable
    public ValueWithLabel toEntityValue(Entity entity, Field<ValueWithLabel> field, Long value) {
	return provider.getOptions(entity, field).getOrCreateById(String.valueOf(value));
    }

    @Override
    @Nullable
    public Long toModelValue(Entity entity, Field<ValueWithLabel> field, ValueWithLabel value) {
	return Long.parseLong(value.getId());
    }
}
