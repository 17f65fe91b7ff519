/*
 * Base for turning an artifact's field value into a string, with forField choosing a subclass from
 * the field's type.
 */
package com.selvovo.connector.ibm.rtc.converter;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.text.MessageFormat;
import java.util.List;

public abstract class RtcFieldValueConverter<T> {

    @SuppressWarnings("unchecked")
    public static <T> RtcFieldValueConverter<T> forField(Field<T> field) {
        if (field.getType().isAssignableFrom(ValueWithLabel.class)) {
            return (RtcFieldValueConverter<T>) new RtcValueWithLabelConverter((Field<ValueWithLabel>) field);
        } else if (field.isMultiValue()
                && Preconditions.checkNotNull(field.getComponentType()).isAssignableFrom(ValueWithLabel.class)) {
            return (RtcFieldValueConverter<T>) new RtcEnumerationListConverter((Field<List<ValueWithLabel>>) field);
        } else {
            throw new UnsupportedOperationException(MessageFormat.format(
                    "Field type ''{0}'' for field ''{1}'' is not supported", field.getType().getName(),
                    field.logIdentity()));
        }
    }

    private final Field<T> field;

    protected RtcFieldValueConverter(Field<T> field) {
        this.field = field;
    }

    /**
     * An unset attribute becomes the empty string, so convertToString is only ever called with a
     * non-null value from here.
     */
    public String getStringValue(Artifact artifact) {
        T attribute = artifact.getAttribute(field);
        return attribute == null ? "" : convertToString(attribute);
    }

    public abstract String convertToString(T value);

}
