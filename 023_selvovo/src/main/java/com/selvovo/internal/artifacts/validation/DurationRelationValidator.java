/*
 * Compares a Duration attribute with the Duration held in another field of the same entity, and
 * records an error when the configured relationship is broken. The other field is located through
 * a field template in the entity's schema. The static validateFieldReferences runs the
 * not-greater-than and not-less-than schema checks over a field list, while each instance checks
 * the values of one entity.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.constraint.DurationRelation;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class DurationRelationValidator extends ConstraintValidator<Duration, DurationRelation> {

	public static enum DurationRelationship {
		NOT_GREATER_THAN, NOT_LESS_THAN
	}

	public static void validateFieldReferences(List<Field<?>> fields, ValidationStatus status) {
		DurationNotGreaterThanConstraintValidator.validate(fields, status);
		DurationNotLessThanConstraintValidator.validate(fields, status);
	}

	private final FieldTemplate<Duration> relatedFieldTemplate;
	private final DurationRelationship relationship;

	public DurationRelationValidator(DurationRelation relation, DurationRelationship relationship) {
		this.relatedFieldTemplate = relation.getRelation();
		this.relationship = relationship;
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable Duration value) {
		// A related field that is missing from the schema is treated as a schema fault rather than
		// a value error. Guava's checkNotNull throws a NullPointerException with the formatted
		// message instead of recording a validation error.
		Field<Duration> targetField = Preconditions.checkNotNull(entity.getSchema().getField(relatedFieldTemplate),
				"Duration field %s refers to field template %s that does not exist in schema %s.",
				field.logIdentity(), relatedFieldTemplate.getLabel(), entity.getSchema());
		Duration targetDuration = entity.getAttribute(targetField);
		// If either side is unset there is nothing to compare, so no error is recorded.
		if (targetDuration == null || value == null) {
			return;
		}

		switch (relationship) {
		case NOT_GREATER_THAN:
			// Equal durations pass: with a target of 60,000 ms, a value of 60,001 ms fails.
			if (value.getAsMilliseconds() > targetDuration.getAsMilliseconds()) {
				addError("Value of {0} must not be greater than the value of {1}.", field.getLabel(),
						targetField.getLabel());
			}
			break;
		case NOT_LESS_THAN:
			if (value.getAsMilliseconds() < targetDuration.getAsMilliseconds()) {
				addError("Value of {0} must not be less than the value of {1}.", field.getLabel(),
						targetField.getLabel());
			}
			break;
		default:
			throw new IllegalStateException(MessageFormat.format("Unknown duration relation {0}.", relationship));
		}
	}
}
