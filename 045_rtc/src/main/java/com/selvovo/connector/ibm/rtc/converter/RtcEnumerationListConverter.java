/*
 * Renders a multi-valued enumeration attribute as a bracketed, comma-separated list of quoted
 * option ids.
 */
package com.selvovo.connector.ibm.rtc.converter;

import com.google.common.base.Joiner;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.ArrayList;
import java.util.List;

class RtcEnumerationListConverter extends RtcFieldValueConverter<List<ValueWithLabel>> {

    protected RtcEnumerationListConverter(Field<List<ValueWithLabel>> field) {
        super(field);
    }

    public String convertToString(List<ValueWithLabel> value) {
        List<String> values = new ArrayList<String>();
        for (ValueWithLabel option : value) {
            // For options with ids a and b the result is ["a","b"]; an empty list gives [].
            values.add("\"" + option.getId() + "\"");
        }
        return "[" + Joiner.on(',').join(values) + "]";
    }

}
