/*
 * Turns a map of the form used in Jira field values, with keys such as "id", "key", "name" and
 * "value", into a ValueWithLabel. getId chooses which key supplies the id based on field
 * properties and whether the field is the project field. toValueWithLabel returns null when no
 * String id can be found and otherwise builds the value with a label taken from "value", "name" or
 * "id". For the project field the numeric "id" is kept as an extra "project-id" property, because
 * in that case the id itself comes from "key".
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabelBuilder;
import com.selvovo.connector.atlassian.jira.JiraConstants;

import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class JiraValueWithLabelMapValueExtractor {
    private static final String KEY_KEY = "key";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_VALUE = "value";

    @Nullable
    public ValueWithLabel toValueWithLabel(Field<?> field, Map<String, ?> valueWithLabelMap) {
        String id = getId(field, valueWithLabelMap);
        if (id == null) {
            return null;
        }
        return createValueWithLabel(field, valueWithLabelMap, id);
    }

    private ValueWithLabel createValueWithLabel(Field<?> field, Map<String, ?> valueWithLabelMap, String id) {
        ValueWithLabelBuilder builder = ValueWithLabel.builder().id(id).label(getLabel(valueWithLabelMap));
        // Example: the project map {id:"10000", key:"ABC", name:"Alpha"} gives id "ABC", label
        // "Alpha" and property project-id "10000".
        if (ArtifactFields.PROJECT.equals(field.getFieldTemplate())) {
            handleProjectField(valueWithLabelMap, builder);
        }
        return builder.create();
    }

    private void handleProjectField(Map<String, ?> valueWithLabelMap, ValueWithLabelBuilder builder) {
        Object numericId = valueWithLabelMap.get(KEY_ID);
        // The property is added only when "id" is a String; a numeric or missing "id" adds
        // nothing.
        if (numericId instanceof String) {
            builder.property("project-id", (String) numericId);
        }
    }

    @Nullable
    public String getId(Field<?> field, Map<String, ?> valueWithLabelMap) {
        Object id = valueWithLabelMap.get(KEY_ID);
        Object keyValue = valueWithLabelMap.get(KEY_KEY);

        // Group-picker fields, and nfeed-array fields whose map has no "key" entry, take the id
        // from "name". Otherwise a non-null "key" replaces "id" only when "id" is missing or the
        // field is the project field.
        if (field.hasProperty(JiraConstants.PROPERTY_IS_GROUP_PICKER)
                || (field.hasProperty(JiraConstants.PROPERTY_IS_NFEED_ARRAY)
                        && !valueWithLabelMap.containsKey(KEY_KEY))) {
            id = valueWithLabelMap.get(KEY_NAME);
        } else if (keyValue != null) {
            if (id == null || ArtifactFields.PROJECT.equals(field.getFieldTemplate())) {
                id = valueWithLabelMap.get(KEY_KEY);
            }
        }
        // Any non-String id, such as an Integer or a nested map, is treated as absent, which makes
        // toValueWithLabel return null.
        if (id instanceof String) {
            return (String) id;
        }
        return null;
    }

    private String getLabel(Map<String, ?> valueWithLabelMap) {
        // Only the presence of the "value" key is tested. If {value:null, name:"N", id:"5"} is
        // passed, the label is "5", because "name" is skipped and the null falls through to "id".
        Object label = (valueWithLabelMap.containsKey(KEY_VALUE)) ? valueWithLabelMap.get(KEY_VALUE)
                : valueWithLabelMap.get(KEY_NAME);
        if (label == null) {
            label = valueWithLabelMap.get(KEY_ID);
        }
        if (label instanceof String) {
            return (String) label;
        }
        return "";
    }
}
