/*
 * Rejects dates later than a fixed upper bound by comparing millisecond times, so a date equal to
 * the bound passes. Null dates pass.
 */
package com.selvovo.internal.artifacts.validation;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;
import java.util.Date;

import org.eclipse.jdt.annotation.Nullable;

public class DateTimeMaxValueConstraint implements ValidationConstraint<Date> {

    private final Date maxValue;

    public DateTimeMaxValueConstraint(Date maxValue) {
        checkNotNull(maxValue, "Must provide a maxValue");
        // Date is mutable, so the bound is copied here and again in getMaxValue, which keeps
        // callers from changing it afterwards.
        this.maxValue = new Date(maxValue.getTime());
    }

    @Override
    public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable Date value) {
        if (value != null && value.getTime() > maxValue.getTime()) {
            status.addError(MessageFormat.format("{0} must be equal to or less than {1}.", field.getLabel(), maxValue),
                    field);
        }
    }

    /**
     * @return the maxValue
     */
    public Date getMaxValue() {
        return new Date(maxValue.getTime());
    }
}
