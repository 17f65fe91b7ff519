/*
 * Schema-level check for the date-after constraint, built on RelativeConstraintValidator. It tells
 * the base class how to find fields that carry DateTimeFieldConstraints.AFTER and which field
 * template each one refers to. It also passes Date.class and a descriptive label to the base
 * class. The static validate makes a fresh instance per call and runs it over the field list, with
 * findings going into the given status.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldConstraints;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.constraint.DateTimeFieldConstraints;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.util.Date;
import java.util.List;

class DateTimeAfterConstraintValidator extends RelativeConstraintValidator {

	static void validate(List<Field<?>> fields, ValidationStatus status) {
		new DateTimeAfterConstraintValidator(fields, status).validate();
	}

	/**
	 * Private, so instances are made only through the static validate.
	 */
	private DateTimeAfterConstraintValidator(List<Field<?>> fields, ValidationStatus status) {
		super(fields, status, "date after constraint", Date.class);
	}

	@Override
	protected FieldTemplate<?> getTargetField(FieldConstraints constraints) {
		return constraints.getConfiguration(DateTimeFieldConstraints.AFTER).getRelation();
	}

	@Override
	protected boolean hasConstraint(FieldConstraints constraints) {
		return constraints.hasConstraint(DateTimeFieldConstraints.AFTER);
	}

}
