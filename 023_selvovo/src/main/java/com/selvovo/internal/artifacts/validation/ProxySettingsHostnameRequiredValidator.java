/*
 * Requires a ProxySettings attribute to name a host. The host is read from the settings' location,
 * and an error is recorded when it is null.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ProxySettings;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;
import com.selvovo.internal.artifacts.schema.constraint.ProxySettingsHostnameRequiredConfiguration;

import org.eclipse.jdt.annotation.Nullable;

public class ProxySettingsHostnameRequiredValidator extends
		ConstraintValidator<ProxySettings, ProxySettingsHostnameRequiredConfiguration> {

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable ProxySettings value) {
		// A null ProxySettings value is skipped, so this only catches settings that exist but lack
		// a host.
		if (value != null && value.getLocation().getHost() == null) {
			addError("{0} must contain proxy settings with a host name.", field.getLabel());
		}
	}

}
