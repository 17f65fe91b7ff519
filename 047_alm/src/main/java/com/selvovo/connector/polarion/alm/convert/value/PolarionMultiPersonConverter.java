/*
 * Reads a multi-user field by turning each server user into a person handle built through the
 * artifact service; writing this field is not supported. convertPolarionUser is public and static,
 * so other code can reuse the same user-to-handle mapping.
 */
package com.selvovo.connector.polarion.alm.convert.value;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.polarion.alm.model.project.PolarionUser;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionCustomFieldValue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts a list of PolarionUser objects to a list of PersonHandle.
 */
public class PolarionMultiPersonConverter extends PolarionFieldValueConverter<List<PersonHandle>> {

	public PolarionMultiPersonConverter(Field<List<PersonHandle>> field) {
		super(field);
	}

	@Override
	@Nullable
	public List<PersonHandle> convertToTypedValue(@Nullable Object value, ArtifactService service, Entity entity) {
		if (value == null) {
			return null;
		}
		// An unchecked cast: a non-list value throws ClassCastException here, and elements of the
		// wrong type fail inside the loop.
		final List<PolarionUser> users = (List<PolarionUser>) value;
		List<PersonHandle> result = new ArrayList<>();
		for (PolarionUser user : users) {
			PersonHandle handle = convertPolarionUser(user, service);
			// Users that yield no handle are dropped, so the result can be shorter than the input,
			// and an input made only of such users gives an empty list, not null.
			if (handle != null) {
				result.add(handle);
			}
		}
		return result;
	}

	@Override
	@Nullable
	protected PolarionCustomFieldValue convertToServerValue(@Nullable List<PersonHandle> value) {
		// As a result, retrieveServerValue always throws for fields handled by this converter.
		throw new UnsupportedOperationException();
	}

	@Nullable
	public static PersonHandle convertPolarionUser(PolarionUser user, ArtifactService service) {
		final String id = user.getId();
		// A missing name falls back to the id, so only a user without an id yields null.
		final String name = user.getName() == null ? id : user.getName();
		return (id != null && name != null) ? service.newPersonHandleBuilder().id(id).displayName(name).create() : null;
	}
}
