/*
 * Maps between an ALM user name and a person handle in both directions. Toward the entity, the
 * name becomes the handle id, together with the domain and project read from the entity. Toward
 * the model, only the handle's ID attribute is returned.
 */
package com.selvovo.connector.hp.alm.convert.values;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmPersonSchema;
import com.selvovo.connector.hp.alm.crud.HpAlmArtifactSchemaScope;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts user name into a person handle.
 * 
 */
public class HpAlmPersonHandleConverter implements ToEntityValueConverter<String, PersonHandle>,
		ToModelValueConverter<PersonHandle, String> {

	@Inject
	private PersonHandleBuilder builder;

	@Override
	@Nullable
	public PersonHandle toEntityValue(Entity entity, Field<PersonHandle> field, String value) {
		// Domain and project are copied from the owning entity so the handle is scoped to the same
		// ALM project.
		ValueWithLabel domain = entity.getAttribute(HpAlmArtifactSchemaScope.DOMAIN);
		ValueWithLabel project = entity.getAttribute(HpAlmArtifactSchemaScope.PROJECT);
		// The injected builder is chained directly: id first, then domain and project, then
		// create.
		return builder.id(value)
				.setAttribute(HpAlmPersonSchema.DOMAIN, domain)
				.setAttribute(HpAlmPersonSchema.PROJECT, project)
				.create();
	}

	@Override
	@Nullable
	public String toModelValue(Entity entity, Field<PersonHandle> field, PersonHandle value) {
		// Domain and project are dropped on the way back, e.g. a handle built from "user1" yields
		// "user1".
		return value.getAttributeChecked(PersonFields.ID);
	}

}
