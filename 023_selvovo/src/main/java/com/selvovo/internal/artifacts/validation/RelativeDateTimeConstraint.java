/*
 * Requires a Date value to fall strictly before or strictly after the value of another date field
 * on the same entity. The target field is looked up in the entity's schema through the template
 * given at construction, and its current attribute is read on each call. The check is skipped when
 * either date is missing.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;
import java.util.Date;

import org.eclipse.jdt.annotation.Nullable;

public class RelativeDateTimeConstraint implements ValidationConstraint<Date> {

	private final FieldTemplate<Date> targetFieldTemplate;
	private final DateRelation relation;

	public RelativeDateTimeConstraint(FieldTemplate<Date> targetDateField, DateRelation relation) {
		this.targetFieldTemplate = Preconditions.checkNotNull(targetDateField, "Must provide a targetDateField");
		this.relation = Preconditions.checkNotNull(relation, "Must provide a relation");
	}

	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable Date value) {

		// A template that is absent from the schema is a setup error, so it throws
		// NullPointerException with a message naming the field, the template and the schema
		// instead of adding a validation error.
		Field<Date> targetField = Preconditions.checkNotNull(entity.getSchema().getField(targetFieldTemplate),
				"Date field %s refers to field template %s that does not exist in schema %s.", field.logIdentity(),
				targetFieldTemplate.getLabel(), entity.getSchema());
		Date targetDate = entity.getAttribute(targetField);

		// The lookup above runs before this null test, so a missing target field fails even when
		// the value itself is null.
		if (targetDate == null || value == null) {
			return;
		}

		switch (relation) {
		case BEFORE:
			// before and after are strict, so equal dates fail under both BEFORE and AFTER.
			if (!value.before(targetDate)) {
				status.addError(MessageFormat.format("Value of {0} must be before the value of {1}.", field.getLabel(),
						targetField.getLabel()), field);
			}
			break;
		case AFTER:
			if (!value.after(targetDate)) {
				status.addError(MessageFormat.format("Value of {0} must be after the value of {1}.", field.getLabel(),
						targetField.getLabel()), field);
			}
			break;
		// With the two current constants this branch cannot be reached; it covers any constant
		// that has no case of its own.
		default:
			throw new IllegalStateException(MessageFormat.format("Unknown date relation {0}.", relation));
		}
	}

	public FieldTemplate<Date> getTargetFieldTemplate() {
		return targetFieldTemplate;
	}

	public DateRelation getRelation() {
		return relation;
	}

	public static enum DateRelation {
		BEFORE, AFTER
	}

}
