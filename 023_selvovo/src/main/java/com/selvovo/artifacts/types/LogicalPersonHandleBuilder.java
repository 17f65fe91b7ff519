/*
 * Builds LogicalPersonHandle objects whose schema holds six read-only string fields, each mapped
 * onto a PersonFields counterpart. The id is mandatory and is set once in the private constructor,
 * reached only through newBuilder. The other five fields are optional and set through
 * null-rejecting named setters. create wraps the current schema and attribute holder without
 * validating anything further.
 */
package com.selvovo.artifacts.types;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.Schemas;

import org.eclipse.jdt.annotation.Nullable;

public class LogicalPersonHandleBuilder extends MutableEntity {
	public static LogicalPersonHandleBuilder newBuilder(String id) {
		return new LogicalPersonHandleBuilder(id);
	}

	/**
	 * Marked required; the constructor always fills it, so every built handle has an id.
	 */
	static final Field<String> ID = Fields.newStringField().mapsTo(PersonFields.ID)
			.identity("id").readOnly().required().create();
	static final Field<String> DISPLAY_NAME = Fields.newStringField()
			.mapsTo(PersonFields.DISPLAY_NAME).identity("displayName").readOnly().create();
	static final Field<String> USERNAME = Fields.newStringField()
			.mapsTo(PersonFields.USERNAME).identity("username").readOnly().create();
	static final Field<String> EMAIL = Fields
			.newStringField().mapsTo(PersonFields.EMAIL).identity("email").readOnly().create();
	static final Field<String> FIRST_NAME = Fields
			.newStringField().mapsTo(PersonFields.FIRST_NAME).identity("firstName").readOnly().create();
	static final Field<String> LAST_NAME = Fields
			.newStringField().mapsTo(PersonFields.LAST_NAME).identity("lastName").readOnly().create();

	/**
	 * Rejects null here; the generic setAttribute overloads accept a nullable value instead.
	 */
	public LogicalPersonHandleBuilder displayName(String displayName) {
		return setAttribute(DISPLAY_NAME, checkNotNull(displayName, "Must provide a displayName"));
	}

	public LogicalPersonHandleBuilder email(String email) {
		return setAttribute(EMAIL, checkNotNull(email, "Must provide an email"));
	}

	public LogicalPersonHandleBuilder username(String username) {
		return setAttribute(USERNAME, checkNotNull(username, "Must provide a username"));
	}

	public LogicalPersonHandleBuilder firstName(String firstName) {
		return setAttribute(FIRST_NAME, checkNotNull(firstName, "Must provide a firstName"));
	}

	public LogicalPersonHandleBuilder lastName(String lastName) {
		return setAttribute(LAST_NAME, checkNotNull(lastName, "Must provide a lastName"));
	}

	public LogicalPersonHandle create() {
		return new LogicalPersonHandle(getSchema(), getAttributeHolder());
	}

	/**
	 * Overridden only to narrow the return type for chaining.
	 */
	@Override
	public <V> LogicalPersonHandleBuilder setAttribute(Field<V> key, @Nullable V value) {
		super.setAttribute(key, value);
		return this;
	}

	@Override
	public <V> LogicalPersonHandleBuilder setAttribute(FieldTemplate<V> key, @Nullable V value) {
		super.setAttribute(key, value);
		return this;
	}

	private LogicalPersonHandleBuilder(String id) {
		// The schema is built before the null check because the super call must come first, so a
		// null id fails only after the schema exists.
		super(Schemas.schemaWithFields(ID, DISPLAY_NAME, USERNAME, EMAIL, FIRST_NAME, LAST_NAME));
		checkNotNull(id, "Must provide an id");

		super.setAttribute(ID, id);
	}
}
