package com.selvovo.connector.rally.convert.values;

import com.selvovo.artifacts.rest.json.DynamicAttributesFieldPopulator;
import com.selvovo.artifacts.schema.Field;

import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Reads the link id from a web link value, which arrives as a json hash.
 */
public class RallyWeblinkConverter extends DynamicAttributesFieldPopulator.ValueConverter<String> {

    /**
     * Returns the "LinkID" entry, or null when the map has no such key.
     */
    @Override
    @Nullable
    public String convert(Field<?> field, Object value) {
        Map<String, String> link = (Map<String, String>) value;
        return link.get("LinkID");
    }

}
