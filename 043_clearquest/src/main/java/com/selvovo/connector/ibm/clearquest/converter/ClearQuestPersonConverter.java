/*
 * Converts persons, which ClearQuest stores as a plain user name string. Reading wraps the name in
 * a handle tagged with the owning entity's DB, built by the artifact service's person handle
 * builder. Writing returns the handle's login name attribute.
 */
package com.selvovo.connector.ibm.clearquest.converter;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestElement;
import com.selvovo.connector.ibm.clearquest.schema.ClearQuestPersonFields;

import org.eclipse.jdt.annotation.Nullable;

public class ClearQuestPersonConverter extends ClearQuestFieldValueConverter<PersonHandle> {

	public ClearQuestPersonConverter(Field<?> field) {
		super(field);
	}

	@Override
	@Nullable
	public PersonHandle convertToArtifactValue(ClearQuestElement value, Entity entity,
			ClearQuestConverterParameter converterParameters) {
		final String label = value.getValue();
		if (label != null) {
			// The owning entity must carry a DB attribute so the person is scoped to the same
			// database as the record.
			ValueWithLabel db = entity.getAttributeChecked(ClearQuestFieldTemplates.DB);
			return newPersonHandle(converterParameters.getService().newPersonHandleBuilder(), db,
					label);
		}
		return null;
	}

	/**
	 * Shared static helper: it sets the DB and the ID on the given builder and then creates the
	 * handle; db may be null.
	 */
	public static PersonHandle newPersonHandle(PersonHandleBuilder personHandleBuilder, @Nullable ValueWithLabel db,
			String personUsername) {
		personHandleBuilder.setAttribute(ClearQuestFieldTemplates.DB, db);
		personHandleBuilder.setAttribute(PersonFields.ID, personUsername);
		return personHandleBuilder.create();
	}

	@Override
	@Nullable
	protected String convertToClearQuestValue(@Nullable PersonHandle value,
			ClearQuestConverterParameter converterParameters) {
		// The outgoing value is LOGIN_NAME, a different attribute from the PersonFields.ID that
		// reading sets.
		return value == null ? null : value.getAttributeChecked(ClearQuestPersonFields.LOGIN_NAME);

	}
}
