/*
 * Converts between a labelled option and its string ID. Non-empty text is resolved through
 * getOrCreateById on the options the injected provider returns for the entity and field. Null or
 * empty text yields null. The reverse direction returns the option's ID unchanged, so an ID comes
 * back as the same text.
 */
package com.selvovo.internal.artifacts.spi.conversion.converters;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ValueWithLabel;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts from a ValueWithLabel to/from a String.
 * 
 */
public  class ValueWithLabelStringValueConverter implements ToEntityValueConverter<String, ValueWithLabel>,
	ToModelValueConverter<ValueWithLabel, String> {

    /**
     * Must be injected before toEntityValue runs; toModelValue does not use it.
     */
    @Inject
    private ArtifactOptionsProvider provider;

    @Override
    @Nullable
    public ValueWithLabel toEntityValue(Entity entity, Field<ValueWithLabel> field, String value) {
	if (!Strings.isNullOrEmpty(value)) {
	    return provider.getOptions(entity, field).getOrCreateById(value);
	} else {
	    return null;
	}
    }

    @SuppressWarnings("nullness")
    @Override
    @Nullable
    public String toModelValue(Entity entity, Field<ValueWithLabel> field, ValueWithLabel value) {
	return value.getId();
    }
}
