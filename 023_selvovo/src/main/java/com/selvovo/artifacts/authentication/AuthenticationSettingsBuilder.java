/*
 * A mutable builder for authentication settings. Attributes are set or cleared through overrides
 * that return this type, so calls can be chained. create wraps the current schema and attribute
 * holder in a DefaultAuthenticationSettings, and AuthenticationSettings.copy leads back to this
 * class, so the two convert in both directions.
 */
package com.selvovo.artifacts.authentication;

import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.authentication.DefaultAuthenticationSettings;
import com.selvovo.internal.artifacts.schema.AttributeHolder;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A builder for {@link AuthenticationSettings}s.
 * 
 */
@NoExtend
public class AuthenticationSettingsBuilder extends MutableEntity {

	/**
	 * Starts from a schema alone, with no attribute holder supplied.
	 */
	protected AuthenticationSettingsBuilder(Schema schema) {
		super(schema);
	}

	/**
	 * Used by AuthenticationSettings.copy to continue building from that object's attribute
	 * holder.
	 */
	protected AuthenticationSettingsBuilder(Schema schema, AttributeHolder attributeHolder) {
		super(schema, attributeHolder);
	}

	/**
	 * Each call builds a new settings object from the attribute holder as it stands at that
	 * moment.
	 */
	public AuthenticationSettings create() {
		return new DefaultAuthenticationSettings(getSchema(), getAttributeHolder());
	}

	/**
	 * These four overrides only narrow the return type by casting the superclass result. The cast
	 * succeeds only when that result is an AuthenticationSettingsBuilder.
	 */
	@Override
	public <V> AuthenticationSettingsBuilder setAttribute(Field<V> field, @Nullable V value) {
		return (AuthenticationSettingsBuilder) super.setAttribute(field, value);
	}

	@Override
	public <V> AuthenticationSettingsBuilder setAttribute(FieldTemplate<V> key, @Nullable V value) {
		return (AuthenticationSettingsBuilder) super.setAttribute(key, value);
	}

	@Override
	public AuthenticationSettingsBuilder clearAttribute(Field<?> field) {
		return (AuthenticationSettingsBuilder) super.clearAttribute(field);
	}

	@Override
	public AuthenticationSettingsBuilder clearAttribute(FieldTemplate<?> fieldTemplate) {
		return (AuthenticationSettingsBuilder) super.clearAttribute(fieldTemplate);
	}

}
