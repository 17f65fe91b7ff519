/*
 * Turns a MinglePerson into a PersonHandle, using the login as the id and the name as the display
 * name.
 */
package com.selvovo.connector.thoughtworks.mingle.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.connector.thoughtworks.mingle.model.MinglePerson;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class MinglePersonConverter implements ToEntityValueConverter<MinglePerson, PersonHandle> {
	@Inject
	private PersonHandleBuilder personHandleBuilder;

	@Override
	@Nullable
	public PersonHandle toEntityValue(Entity entity, Field<PersonHandle> field, MinglePerson value) {
		String personId = value.getLogin();
		String personName = value.getName();

		// Both parts are required: if either the login or the name is null, the result is null
		// rather than a half-filled handle.
		if (personId == null || personName == null) {
			return null;
		}

		return personHandleBuilder.id(personId).displayName(personName).create();
	}

}
