/*
 * Rejects non-null URIs that carry a fragment, echoing the decoded fragment after a '#' in the
 * error message.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.net.URI;
import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class UriNoFragmentConstraint implements ValidationConstraint<URI> {
	
	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable URI value) {
		if (value != null && value.getFragment() != null) {
			String validationMessage = MessageFormat.format("{0} must not contain a fragment identifier, got \"#{1}\".",
					field.getLabel(), value.getFragment());
			status.addError(validationMessage, field);
		}
	}
	
}
