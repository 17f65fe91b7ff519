/*
 * Turns a collection attribute value into an empty list whenever it arrives as a map, discarding
 * its contents.
 */
package com.selvovo.connector.rally.convert;

import com.selvovo.artifacts.rest.json.DynamicAttributesFieldPopulator;
import com.selvovo.artifacts.schema.Field;

import java.util.Collections;
import java.util.Map;

public class RallyCollectionEmptyReferenceConverter extends DynamicAttributesFieldPopulator.CollectionConverter {

    public Iterable<?> convert(Field<?> field, Object value) {
        // Null fails instanceof, so null and every non-map value throw.
        if (value instanceof Map) {
            return Collections.emptyList();
        }
        throw new IllegalStateException("Unexpected collection value " + value);
    }

}
