/*
 * Checks that a date field comes before or after another date field of the same entity. The other
 * field is given by a template in the DateRelation configuration. doValidate resolves that
 * template against the entity's schema, reads its value, and compares it with the field's value
 * using the strict Date.before or Date.after. The static validateFieldReferences runs the after
 * and the before schema checks over one field list, both writing into the same status.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.constraint.DateRelation;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class DateRelationValidator extends ConstraintValidator<Date, DateRelation> {

	public enum DateRelationship {
		BEFORE, AFTER
	}

	public static void validateFieldReferences(List<Field<?>> fields, ValidationStatus status) {
		DateTimeAfterConstraintValidator.validate(fields, status);
		DateTimeBeforeConstraintValidator.validate(fields, status);
	}

	private final FieldTemplate<Date> relatedFieldTemplate;
	/**
	 * Chosen per instance, so one class serves both directions of the relation.
	 */
	private final DateRelationship relationship;

	public DateRelationValidator(DateRelation c, DateRelationship relationship) {
		relatedFieldTemplate = c.getRelation();
		this.relationship = relationship;
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable Date value) {
		// A schema without the related field fails fast with NullPointerException, naming the
		// field, the template label and the schema.
		Field<Date> targetField = Preconditions.checkNotNull(entity.getSchema().getField(relatedFieldTemplate),
				"Date field %s refers to field template %s that does not exist in schema %s.", field.logIdentity(),
				relatedFieldTemplate.getLabel(), entity.getSchema());
		Date targetDate = entity.getAttribute(targetField);
		// If either date is unset there is nothing to compare, so no error is added.
		if (targetDate == null || value == null) {
			return;
		} else {
			switch (relationship) {
			case BEFORE:
				// Strict comparison: two dates at the same millisecond fail BEFORE.
				if (!value.before(targetDate)) {
					addError("Value of {0} must be before the value of {1}.", field.getLabel(), targetField.getLabel());
				}
				break;
			case AFTER:
				// Strict comparison as well, so equal dates fail AFTER.
				if (!value.after(targetDate)) {
					addError("Value of {0} must be after the value of {1}.", field.getLabel(), targetField.getLabel());
				}
				break;
			// Reached only if a constant is added to DateRelationship without a matching case
			// here.
			default:
				throw new IllegalStateException(MessageFormat.format("Unknown date relation {0}.", relationship));
			}
		}
	}

}
