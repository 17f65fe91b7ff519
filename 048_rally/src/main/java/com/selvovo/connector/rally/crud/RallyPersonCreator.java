/*
 * Builds a Person from a Rally user result by sending each user value that is present through a
 * conversion bound to the given PersonBuilder, then creating the person. Null values are skipped,
 * so the built person carries only the fields the user result actually had.
 */
package com.selvovo.connector.rally.crud;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonBuilder;
import com.selvovo.connector.rally.model.UserResult;
import com.selvovo.connector.rally.schema.RallyPersonSchema;

import org.eclipse.jdt.annotation.Nullable;

class RallyPersonCreator {

	Person createPersonFromUserResult(Conversions conversions, PersonBuilder personBuilder, UserResult userResult) {
		// When the user has no display name, the reference object name is used instead; if both
		// are null, apply leaves the display name unset.
		String displayName = userResult.getDisplayName() == null ? userResult.getReferenceObjectName() : userResult
				.getDisplayName();

		ToEntityValueConversion conversion = conversions.forEntity(personBuilder);
		apply(conversion, PersonFields.DISPLAY_NAME, displayName);
		apply(conversion, RallyPersonSchema.ID, userResult.getObjectId());
		apply(conversion, PersonFields.FIRST_NAME, userResult.getFirstName());
		apply(conversion, PersonFields.LAST_NAME, userResult.getLastName());
		apply(conversion, PersonFields.EMAIL, userResult.getEmailAddress());
		apply(conversion, RallyPersonSchema.USERNAME, userResult.getUsername());
		apply(conversion, RallyPersonSchema.NETWORK_ID, userResult.getNetworkId());

		return personBuilder.create();

	}

	/**
	 * The two overloads differ only in the key type; each constant picks its overload by its
	 * static type, FieldTemplate or Field.
	 */
	private void apply(ToEntityValueConversion conversion, FieldTemplate<?> label, @Nullable Object value) {
		if (value != null) {
			conversion.convert(value).applyTo(label);
		}
	}

	private void apply(ToEntityValueConversion conversion, Field<?> field, @Nullable Object value) {
		if (value != null) {
			conversion.convert(value).applyTo(field);
		}
	}
}
