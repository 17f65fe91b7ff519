/*
 * Builds a RepositoryPerson from a Person, taking its id from the person-id attribute and adding
 * one string attribute for each schema field that holds a value, each serialized by a serializer
 * chosen for that field.
 */
package com.selvovo.internal.artifacts.bridge;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.types.Person;
import com.selvovo.commons.tasks.core.RepositoryPerson;
import com.selvovo.internal.artifacts.bridge.serialization.EntityValueSerializerRegistry;

import org.eclipse.jdt.annotation.Nullable;

public class BridgeRepositoryPersonFactory {

	private final ArtifactService service;

	public BridgeRepositoryPersonFactory(ArtifactService service) {
		this.service = Preconditions.checkNotNull(service);
	}

	public RepositoryPerson from(Person person) {
		String personId = person.getAttributeChecked(StandardFields.PERSON_ID).toString();
		RepositoryPerson.Builder builder = new RepositoryPerson.Builder().id(personId);
		for (Field<?> field : person.getSchema().getFields()) {
			String attribute = serializeAttribute(field, person);
			if (attribute != null) {
				builder.attribute(field.getIdentity(), attribute);
			}
		}
		return builder.build();
	}

	/**
	 * Yields null for an unset field so the caller skips it; otherwise a new registry for this
	 * service and person picks the field's serializer.
	 */
	private <T> @Nullable String serializeAttribute(Field<T> field, Person person) {
		T attribute = person.getAttribute(field);
		if (attribute != null) {
			return new EntityValueSerializerRegistry(service, person).getSerializer(field).serialize(attribute, field);
		}
		return null;
	}

}
