/*
 * Plugs the duration not-less-than rule into RelativeConstraintValidator by handing it the schema
 * fields, the ValidationStatus, a description text and Duration.class. This class only tells the
 * base class how to detect the NOT_LESS_THAN constraint on a field and which related field
 * template that constraint points at.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldConstraints;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.constraint.DurationFieldConstraints;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.util.List;

class DurationNotLessThanConstraintValidator extends RelativeConstraintValidator {

	static void validate(List<Field<?>> fields, ValidationStatus status) {
		// The constructor is private, so this static method is the only entry point. Each call
		// builds a new instance for the given fields and status and runs validate on it.
		new DurationNotLessThanConstraintValidator(fields, status).validate();
	}

	private DurationNotLessThanConstraintValidator(List<Field<?>> fields, ValidationStatus status) {
		super(fields, status, "duration not less than constraint", Duration.class);
	}

	@Override
	protected FieldTemplate<?> getTargetField(FieldConstraints constraints) {
		return constraints.getConfiguration(DurationFieldConstraints.NOT_LESS_THAN).getRelation();
	}

	@Override
	protected boolean hasConstraint(FieldConstraints constraints) {
		return constraints.hasConstraint(DurationFieldConstraints.NOT_LESS_THAN);
	}

}
