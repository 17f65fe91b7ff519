/*
 * Converts date and date-time field values between Mingle's text form and Date objects. Both
 * formatters are pinned to UTC in the constructor. isDate picks one of them from the field's
 * precision constraint, so reading and writing use the same pattern for a given field. Values that
 * already arrive as Date pass through unchanged, while card property values are parsed from their
 * text.
 */
package com.selvovo.connector.thoughtworks.mingle.convert.values;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.thoughtworks.mingle.model.MingleCardPropertyValue;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

public class MingleDateTimeConverter extends MingleFieldValueConverter<Date> {

    /**
     * The trailing Z is a quoted literal, not a zone pattern; the UTC zone set in the constructor
     * is what makes that suffix accurate.
     */
    private final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    protected MingleDateTimeConverter(Field<Date> field) {
        super(field);

        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        dateTimeFormat.setTimeZone(timeZone);
        dateFormat.setTimeZone(timeZone);
    }

    @Override
    @Nullable
    public Date convertToTypedValue(@Nullable Object oValue, ArtifactService service, Entity entity) {
        if (oValue instanceof Date) {
            return (Date) oValue;
        } else if (oValue instanceof MingleCardPropertyValue) {
            return convertPropertyValueToDate((MingleCardPropertyValue) oValue);
        }

        return null;
    }

    @Override
    @Nullable
    public String convertToString(@Nullable Date value) {
        if (value == null) {
            return null;
        }
        DateFormat format = isDate() ? dateFormat : dateTimeFormat;

        return format.format(value);
    }

    /**
     * True only when the field declares a precision constraint of exactly DAYS; fields without the
     * constraint, or with any other unit, use the full timestamp pattern.
     */
    private boolean isDate() {
        if (field.getConstraints().hasDateTimePrecisionConstraint()) {
            if (TimeUnit.DAYS.equals(field.getConstraints().getDateTimePrecision())) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private Date convertPropertyValueToDate(MingleCardPropertyValue propertyValue) {
        String dateString = propertyValue.getValue();
        try {
            // A property with no text gives null instead of being parsed; text that does not match
            // the chosen pattern is wrapped in a ConnectorException naming the rejected string.
            return dateString == null ? null : (isDate() ? dateFormat : dateTimeFormat).parse(dateString);
        } catch (ParseException e) {
            throw new ConnectorException(MessageFormat.format("Unable to parse date {0}", dateString), e);
        }
    }

}
