/*
 * Read-only, schema-backed settings for an authenticator, compared by value. The authenticator id
 * is read through a checked getter, and copy reopens the settings as a builder over the same
 * schema and attribute holder.
 */
package com.selvovo.artifacts.authentication;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.schema.AttributeHolder;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Settings that describe an {@link Authenticator} and its configured behaviour, they should be used to create
 * {@link AuthenticationState}s.
 * 
 */
@NoExtend
public class AuthenticationSettings extends Entity {

	protected AuthenticationSettings(Schema schema, AttributeHolder attributeHolder) {
		super(schema, attributeHolder);
	}

	/**
	 * Uses the checked getter, so a null is never returned. What happens when the id attribute is
	 * absent is decided by getAttributeChecked.
	 */
	public String getAuthenticatorId() {
		return getAttributeChecked(AuthenticationSettingsFields.AUTHENTICATOR_ID);
	}

	public AuthenticationSettingsBuilder copy() {
		return new AuthenticationSettingsBuilder(getSchema(), getAttributeHolder());
	}

	@Override
	public boolean equals(@Nullable final Object obj) {
		return valueEquals(obj);
	}

	@Override
	public int hashCode() {
		return valueHashCode();
	}

}
