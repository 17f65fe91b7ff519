/*
 * Maps person references between NSQL numeric ids and PersonHandle artifact values, using the
 * artifact service for lookups in both directions. Reading parses the id and matches it against
 * the user id for user-resource fields and against the internal id otherwise. Writing loads the
 * full person by internal id and emits the unique name or the user name, chosen by the field's
 * kind.
 */
package com.selvovo.connector.ca.ppm.convert.values;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.crud.CaPpmRetrievePersonHandler;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmPersonFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmPersonHandleSchema;
import com.selvovo.connector.ca.ppm.schema.CaPpmPersonSchema;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmPersonValueConverter extends CaPpmFieldValueConverter<PersonHandle> {

	private final ArtifactService service;

	public CaPpmPersonValueConverter(ArtifactService service) {
		this.service = service;
	}

	@Override
	@Nullable
	public PersonHandle toArtifactValue(CaPpmGenericObjectRecord record, Field<PersonHandle> field, Entity entity) {
		String nsqlValue = getNsqlValue(record, field);
		return toArtifactValue(nsqlValue, field, entity);
	}

	@Override
	@Nullable
	public PersonHandle toArtifactValue(@Nullable String nsqlValue, Field<PersonHandle> field, Entity entity) {
		PersonHandle personHandle = null;
		// Null or empty means no person; a non-numeric id makes Long.valueOf throw
		// NumberFormatException.
		if (!Strings.isNullOrEmpty(nsqlValue)) {
			Long id = Long.valueOf(nsqlValue);
			// The same number is looked up as a user id for user-resource fields and as an
			// internal id for all others.
			personHandle = (CaPpmArtifactFields.isUserResourceField(field)) ? // 
					retrievePersonHandle(CaPpmPersonSchema.USER_ID, id) : //
					retrievePersonHandle(CaPpmPersonSchema.INTERNAL_ID, id);
		}

		return personHandle;
	}

	private PersonHandle retrievePersonHandle(Field<Long> fieldToMatch, Long value) {
		// A new handler is built for every lookup, each one bound to the shared service.
		CaPpmRetrievePersonHandler handler = new CaPpmRetrievePersonHandler(service);
		return handler.retrievePersonHandle(fieldToMatch, value);
	}

	@Override
	@Nullable
	public String toXogValue(@Nullable PersonHandle artifactValue, Field<?> field) {
		String xogValue = null;

		if (artifactValue != null) {
			Long personId = artifactValue.getAttributeChecked(CaPpmPersonFields.ID);
			Person person = service.retrievePerson(service.newPersonHandleBuilder()//
					.setAttribute(CaPpmPersonHandleSchema.INTERNAL_ID, personId)//
					.create());

			// Write the unique name or the user name, depending on the field
			if (CaPpmArtifactFields.isUserUniqueNameFieldOnSubmission(field)) {
				// The unique-name test runs first, so a field passing both tests gets the unique
				// name. In either user case a null name throws NullPointerException with the
				// person query id in its message.
				xogValue = Preconditions
						.checkNotNull(
								person.getAttribute(CaPpmPersonSchema.UNIQUE_NAME),
								MessageFormat
										.format("Cannot write user resource ''{0}'' to field ''{1}'' because user unique name is null. Check PPM NSQL query ''{2}''.",
												personId, field.logIdentity(), NsqlQueryId.forPerson().asString()));
			} else if (CaPpmArtifactFields.isUserResourceField(field)) {
				xogValue = Preconditions
						.checkNotNull(
								person.getAttribute(CaPpmPersonSchema.USER_NAME),
								MessageFormat
										.format("Cannot write user resource ''{0}'' to field ''{1}'' because user name is null. Check PPM NSQL query ''{2}''.",
												personId, field.logIdentity(), NsqlQueryId.forPerson().asString()));
			} else {
				// Other fields also get the unique name, but without the null check, so a null
				// name is returned as is.
				xogValue = person.getAttribute(CaPpmPersonSchema.UNIQUE_NAME);
			}
		}

		return xogValue;
	}
}
