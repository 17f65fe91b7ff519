/*
 * Converts dates to and from decimal strings of epoch milliseconds. Serializing writes the exact
 * time. Deserializing returns null for null or empty input, rejects non-numeric text with a
 * ConnectorException, and cuts the time down to the field's precision constraint when one exists.
 */
package com.selvovo.internal.artifacts.bridge.serialization;

import com.google.common.base.Strings;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldConstraints;
import com.selvovo.artifacts.schema.constraint.DateTimeFieldConstraints;

import java.text.MessageFormat;
import java.util.Date;

import org.eclipse.jdt.annotation.Nullable;

public class DateSerializer implements ValueSerializer<Date> {

    @Override
    public String serialize(Date value, Field<?> field) {
        // No precision is applied on write; truncation happens only on read.
        return Long.toString(value.getTime());
    }

    @Override
    public @Nullable Date deserialize(String value, Field<?> field) {
        if (Strings.isNullOrEmpty(value)) {
            return null;
        } else {
            long time;
            try {
                time = Long.parseLong(value);
            } catch (NumberFormatException e) {
                throw new ConnectorException(MessageFormat.format("Error deserializing date: {0}", value), e);
            }
            return applyConstraints(field.getConstraints(), time);
        }
    }

    private Date applyConstraints(FieldConstraints fieldConstraints, long time) {
        if (fieldConstraints.hasConstraint(DateTimeFieldConstraints.PRECISION)) {
            // toMillis(1) gives the length of one unit of the configured precision in
            // milliseconds.
            long precisionInMillis = fieldConstraints.getConfiguration(DateTimeFieldConstraints.PRECISION).getPrecision().toMillis(1);
            // With second precision, 1000 ms, time 1234567 becomes 1234567 - 567 = 1234000. For
            // negative times Java's % keeps the sign, so -1500 becomes -1000.
            return new Date(time - (time % precisionInMillis));
        } else {
            return new Date(time);
        }
    }

    @Override
    public Class<Date> getType() {
        return Date.class;
    }

}
