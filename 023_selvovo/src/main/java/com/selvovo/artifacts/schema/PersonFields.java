/*
 * Holds String-typed field templates for a person's id, display name, email, first and last name
 * and username, each tied to its matching person entry in StandardFields, so callers can hand them
 * to schema lookups such as Schema.getField.
 */
package com.selvovo.artifacts.schema;

import com.selvovo.internal.artifacts.schema.DefaultFieldTemplate;

/**
 * The standard set of {@link FieldTemplate}s for fields of People.
 * 
 */

public class PersonFields {
	/**
	 * Each constant pairs a StandardFields entry with String.class, so a schema lookup through it
	 * is typed as Field<String>.
	 */
	public static final FieldTemplate<String> ID = new DefaultFieldTemplate<String>(StandardFields.PERSON_ID,
			String.class);
	public static final FieldTemplate<String> DISPLAY_NAME = new DefaultFieldTemplate<String>(
			StandardFields.PERSON_DISPLAY_NAME, String.class);
	public static final FieldTemplate<String> EMAIL = new DefaultFieldTemplate<String>(StandardFields.PERSON_EMAIL,
			String.class);
	public static final FieldTemplate<String> FIRST_NAME = new DefaultFieldTemplate<String>(
			StandardFields.PERSON_FIRST_NAME, String.class);
	public static final FieldTemplate<String> LAST_NAME = new DefaultFieldTemplate<String>(
			StandardFields.PERSON_LAST_NAME, String.class);
	public static final FieldTemplate<String> USERNAME = new DefaultFieldTemplate<String>(
			StandardFields.PERSON_USERNAME, String.class);
}
