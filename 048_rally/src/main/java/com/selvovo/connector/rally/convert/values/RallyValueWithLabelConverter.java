/*
 * Turns a raw attribute value, a reference map or any other object, into a ValueWithLabel; null
 * and the literal None give no value. The id comes from the map's _ref entry and the label from
 * _refObjectName, and each falls back to the whole value's toString. A field-specific
 * RallyUriConverter builds the result when one exists; otherwise the pair is wrapped directly.
 */
package com.selvovo.connector.rally.convert.values;

import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.json.DynamicAttributesFieldPopulator;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.convert.RallyUriConverter;

import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class RallyValueWithLabelConverter extends DynamicAttributesFieldPopulator.ValueConverter<ValueWithLabel> {
    private final ArtifactRepository repository;

    public RallyValueWithLabelConverter(ArtifactRepository repository) {
        this.repository = repository;
    }

    @Override
    @Nullable
    public ValueWithLabel convert(Field<?> field, @Nullable Object value) {
        if (value == null || "None".equals(value)) {
            return null;
        } else {
            String id = calculateId(value);
            String label = calculateLabel(value);
            // A blank _ref falls back to toString, so only a value whose toString is empty reaches
            // this branch.
            if (Strings.isNullOrEmpty(id)) {
                // without an id the value is shown as None
                label = "None";
            }
            RallyUriConverter converter = RallyUriConverter.forValueWithLabelConversion(repository, field);
            if (converter != null) {
                return converter.toValueWithLabel(id, label);
            } else {
                return ValueWithLabel.create(id, label);
            }
        }
    }

    /**
     * Example: a map holding only _refObjectName Story A gets Story A as its label and the map's
     * toString as its id.
     */
    private String calculateLabel(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) value;
            String refObjectName = (String) map.get("_refObjectName");
            if (!Strings.isNullOrEmpty(refObjectName)) {
                return refObjectName;
            }
        }
        return value.toString();
    }

    /**
     * Because this method is protected, a subclass can override it and change the id that convert
     * passes on.
     */
    protected String calculateId(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) value;
            String ref = (String) map.get("_ref");
            if (!Strings.isNullOrEmpty(ref)) {
                return ref;
            }
        }
        return value.toString();
    }

}
