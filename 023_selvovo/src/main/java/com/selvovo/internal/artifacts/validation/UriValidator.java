/*
 * Applies one URI rule, chosen by the mode given at construction, to non-null URI values. Each
 * check method tests for its own mode, so at most one can add an error.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.NoFieldConstraintConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import java.net.URI;

import org.eclipse.jdt.annotation.Nullable;

public class UriValidator extends ConstraintValidator<URI, NoFieldConstraintConfiguration> {

	/**
	 * Each constant selects one check: requiring a host, requiring a scheme, or forbidding a
	 * fragment or a query.
	 */
	public enum UriValidationMode {
		HOSTNAME_REQUIRED, ABSOLUTE, WITHOUT_FRAGMENT, WITHOUT_QUERY;
	}

	private final UriValidationMode mode;

	public UriValidator(UriValidationMode mode) {
		this.mode = mode;
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable URI value) {
		if (value != null) {
			validateIsAbsolute(field, value);
			validateHostname(field, value);
			validateFragment(field, value);
			validateQuery(field, value);
		}
	}

	private void validateIsAbsolute(Field<?> field, URI value) {
		if (mode == UriValidationMode.ABSOLUTE && !value.isAbsolute()) {
			addError("{0} must be an absolute URI.", field.getLabel());
		}
	}

	private void validateHostname(Field<?> field, URI value) {
		if (mode == UriValidationMode.HOSTNAME_REQUIRED && value.getHost() == null) {
			addError("{0} must contain a host name, none found in \"{1}\".", field.getLabel(), value);
		}
	}

	private void validateQuery(Field<?> field, URI value) {
		if (mode == UriValidationMode.WITHOUT_QUERY && value.getQuery() != null) {
			addError("{0} must not contain a query, got \"?{1}\".", field.getLabel(), value.getQuery());
		}
	}

	private void validateFragment(Field<?> field, URI value) {
		if (mode == UriValidationMode.WITHOUT_FRAGMENT && value.getFragment() != null) {
			addError("{0} must not contain a fragment identifier, got \"#{1}\".", field.getLabel(), value
					.getFragment());
		}
	}
}
