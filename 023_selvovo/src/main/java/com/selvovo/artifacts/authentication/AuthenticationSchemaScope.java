/*
 * A mutable, schema-backed set of attributes that describes an authentication scope and is
 * compared by value. The setters narrow the inherited return type so calls can be chained, and
 * copy builds a new scope from the current schema and attribute holder.
 */
package com.selvovo.artifacts.authentication;

import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.schema.AttributeHolder;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Defines the 'scope' of authentication requirements an Artifacts client needs to consider, and can be used to retrieve
 * the {@link Schema} for that scope.
 * 
 * @see Authenticator
 */
@NoExtend
public class AuthenticationSchemaScope extends MutableEntity {

	protected AuthenticationSchemaScope(Schema schema) {
		super(schema);
	}

	private AuthenticationSchemaScope(Schema schema, AttributeHolder attributes) {
		super(schema, attributes);
	}

	/**
	 * Both setters cast the superclass result back to this type. The cast succeeds only if that
	 * result is an AuthenticationSchemaScope.
	 */
	@Override
	public <V> AuthenticationSchemaScope setAttribute(Field<V> field, @Nullable V value) {
		return (AuthenticationSchemaScope) super.setAttribute(field, value);
	}

	@Override
	public <V> AuthenticationSchemaScope setAttribute(final FieldTemplate<V> key, @Nullable final V value) {
		return (AuthenticationSchemaScope) super.setAttribute(key, value);
	}

	/**
	 * Goes through the private constructor, which is the only one here that accepts an existing
	 * attribute holder.
	 */
	public AuthenticationSchemaScope copy() {
		return new AuthenticationSchemaScope(getSchema(), getAttributeHolder());
	}

	/**
	 * Equality is by value through the inherited helper. Keep it paired with valueHashCode below
	 * so that equal scopes hash alike.
	 */
	@Override
	public boolean equals(@Nullable final Object obj) {
		return valueEquals(obj);
	}

	@Override
	public int hashCode() {
		return valueHashCode();
	}
}
