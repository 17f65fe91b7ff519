/*
 * Rejects dates earlier than a fixed lower bound by comparing millisecond times, so a date equal
 * to the bound passes. Null dates pass.
 */
package com.selvovo.internal.artifacts.validation;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;
import java.util.Date;

import org.eclipse.jdt.annotation.Nullable;

public class DateTimeMinValueConstraint implements ValidationConstraint<Date> {

    private final Date minValue;

    public DateTimeMinValueConstraint(Date minValue) {
        checkNotNull(minValue, "Must provide a minValue");
        // Date is mutable, so the bound is copied here and again in getMinValue, which keeps
        // callers from changing it afterwards.
        this.minValue = new Date(minValue.getTime());
    }

    @Override
    public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable Date value) {
        if (value != null && value.getTime() < minValue.getTime()) {
            status.addError(MessageFormat.format("{0} must be equal to or greater than {1}.", field.getLabel(),
                    minValue), field);
        }
    }

    /**
     * @return the minValue
     */
    public Date getMinValue() {
        return new Date(minValue.getTime());
    }

}
