/*
 * Wraps a string item id into an item identifier for the model, in one direction only, with no
 * check on the text.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.connector.serena.businessmanager.model.ItemIdentifier;

/**
 * Converts {@linkplain String}s containing a item id to {@linkplain ItemIdentifier}s
 */
public class SbmStringItemIdentifierConverter implements ToModelValueConverter<String, ItemIdentifier> {

    @Override
    public ItemIdentifier toModelValue(Entity context, Field<String> path, String value) {
        return new ItemIdentifier(value);
    }

}
