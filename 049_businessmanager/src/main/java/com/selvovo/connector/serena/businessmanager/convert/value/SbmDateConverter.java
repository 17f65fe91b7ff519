/*
 * Converts dates to and from the server's text timestamps, choosing the pattern by the field's
 * precision. Fields constrained to day precision use a pattern whose time part is the literal
 * "00:00:00"; other fields carry hours, minutes and seconds. Both patterns always end in a literal
 * "+00:00" offset. Formatting uses a new UTC SimpleDateFormat per call, while parsing goes through
 * the shared Dates builder.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.DateTimeFieldConstraints;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.Dates;
import com.selvovo.connector.serena.businessmanager.model.SbmFieldValue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

public class SbmDateConverter implements ToEntityValueConverter<SbmFieldValue, Date>,
        ToModelValueConverter<Date, SbmFieldValue> {

    @Override
    public SbmFieldValue toModelValue(Entity entity, Field<Date> field, Date value) {
        return new SbmFieldValue(getDateFormat(getFormatString(field)).format(value));
    }

    @Override
    @Nullable
    public Date toEntityValue(Entity entity, Field<Date> field, SbmFieldValue value) {
        return convertToTypedValue(getFormatString(field), value);
    }

    private String getFormatString(Field<Date> field) {
        return isDateField(field) ? "yyyy-MM-dd'T'00:00:00+00:00" : "yyyy-MM-dd'T'HH:mm:ss+00:00";
    }

    /**
     * A field without a PRECISION constraint, or with any precision other than days, is treated as
     * a full timestamp.
     */
    private boolean isDateField(Field<Date> field) {
        return field.getConstraints().hasConstraint(DateTimeFieldConstraints.PRECISION)

                && field.getConstraints().getConfiguration(DateTimeFieldConstraints.PRECISION)
                        .getPrecision().equals(TimeUnit.DAYS);
    }

    @Nullable
    public static Date convertToTypedValue(String formatString, SbmFieldValue serverValue) {
        String dateString = serverValue.getInternalValue();
        // Null or empty server text maps to no date. The method is static so that the revision
        // converter can reuse it with the full timestamp pattern.
        return (dateString == null || dateString.isEmpty()) ? null : Dates.newDatesBuilder()
                .withPatterns(formatString).create().parse(dateString);
    }

    private static DateFormat getDateFormat(String formatString) {
        DateFormat format = new SimpleDateFormat(formatString, Locale.US);
        // Formatting in UTC keeps the written digits consistent with the fixed "+00:00" suffix in
        // both patterns.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

}
