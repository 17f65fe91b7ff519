package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.net.URI;
import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class UriHostnameRequiredConstraint implements ValidationConstraint<URI> {
	
	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable URI value) {
		if (value != null && value.getHost() == null) {
			status.addError(MessageFormat.format("{0} must contain a host name.", field.getLabel()), field);
		}
	}
}
