package com.selvovo.internal.artifacts.schema.constraint;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.FieldConstraintConfiguration;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Base for validators. Subclasses report problems through addError or addStatus while doValidate
 * runs.
 */
public abstract class ConstraintValidator<V, C extends FieldConstraintConfiguration> {
	@Nullable
	private ValidationStatus status;

	@Nullable
	private Field<?> field;

	public ValidationStatus validate(Entity entity, Field<?> field, @Nullable V value) {
		// A fresh status is created per call, so errors never carry over between validations.
		ValidationStatus status = new ValidationStatus();

		// The field and status are kept on the instance for addError. One instance must not run
		// validate concurrently.
		this.field = field;
		this.status = status;
		doValidate(entity, field, value);

		return status;
	}

	/**
	 * Implementations of this should call {@link #addError(String, Object...)} when validation errors are encountered.
	 * 
	 * @param entity
	 *            the entity being validated
	 * @param field
	 *            the field being validated
	 * @param value
	 *            the value of the field
	 */
	protected abstract void doValidate(Entity entity, Field<?> field, @Nullable V value);

	/**
	 * @param message
	 *            message that might have placeholders for arguments
	 * @param arguments
	 *            values for the placeholders
	 * @see MessageFormat
	 */
	protected void addError(String message, Object... arguments) {
		// Uses MessageFormat syntax. For example, ("{0} exceeds {1}", 5, 3) gives "5 exceeds 3". A
		// single quote escapes text.
		getStatusChecked().addError(MessageFormat.format(message, arguments), field);
	}

	/**
	 * @param status
	 *            status to merge into the current validation status
	 */
	protected void addStatus(ValidationStatus status) {
		getStatusChecked().merge(status);
	}

	private ValidationStatus getStatusChecked() {
		// Before the first validate call the status is null, and this throws NullPointerException.
		return Preconditions.checkNotNull(status, "addError/addStatus can only be used during doValidate");
	}

}
