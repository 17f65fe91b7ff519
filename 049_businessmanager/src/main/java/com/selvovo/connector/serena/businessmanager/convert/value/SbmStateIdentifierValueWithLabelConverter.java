/*
 * Turns a model state identifier into a value-with-label entity, in one direction only, by
 * delegating to the identifier's own toValueWithLabel.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.model.StateIdentifier;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts {@linkplain StateIdentifier}s to {@linkplain ValueWithLabel}s.
 */
public class SbmStateIdentifierValueWithLabelConverter implements ToEntityValueConverter<StateIdentifier, ValueWithLabel> {

    @Nullable
    @Override
    public ValueWithLabel toEntityValue(Entity context, Field<ValueWithLabel> path, StateIdentifier value) {
        // Whatever the identifier returns, including null, is passed through unchanged.
        return value.toValueWithLabel();
    }

}
