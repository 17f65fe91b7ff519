/*
 * Requires a ProxySettings value to carry a host name in its location; a null value passes.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ProxySettings;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class ProxySettingsHostnameRequiredConstraint implements ValidationConstraint<ProxySettings> {

	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable ProxySettings value) {
		// Only a null host is rejected here; an empty host string is not treated as missing.
		if (value != null && value.getLocation().getHost() == null) {
			status.addError(MessageFormat.format("{0} must contain proxy settings with a host name.", field.getLabel()),
					field);
		}
	}

}
