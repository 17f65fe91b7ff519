/*
 * Looks up a field value across all available context entities, either by FieldTemplate or by
 * field identity string. Each entity's schema is searched with the given function, ID and LABEL
 * fields are skipped, and the non-null values are collected into a set. No value gives null and
 * one distinct value is returned. Several distinct values fail with IllegalStateException, while
 * equal values from different entities count as one.
 */
package com.selvovo.internal.artifacts.rest.url;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.url.EntityContext;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.internal.artifacts.operation.ContextEntities;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Searches multiple context entities for the value for a given field
 * 
 */
public class MultiEntityContext implements EntityContext {
	/**
	 * Fields whose template is ID or LABEL never contribute a value.
	 */
	private static final Set<FieldTemplate<?>> BLOCKLISTED_FIELDS = ImmutableSet.of(RepositoryFields.ID,
			RepositoryFields.LABEL);

	private final ContextEntities entities;

	@Inject
	public MultiEntityContext(ContextEntities entities) {
		this.entities = entities;
	}

	@Override
	@Nullable
	public <T> T getAttribute(FieldTemplate<T> fieldTemplate) {
		// Unchecked cast: the stored value is assumed to match the template's type.
		return (T) findValue(fieldTemplate.toString(), e -> e.getSchema().getField(fieldTemplate));
	}
	
    @Override
    public <T> T getAttributeChecked(FieldTemplate<T> fieldTemplate) {
        T value = getAttribute(fieldTemplate);
        // Turns a missing value into an IllegalStateException that names the field identity.
        Preconditions.checkState(value != null, "The value for %s is missing.", fieldTemplate.getIdentity());
        return value;
    }

	@Nullable
	public Object getAttributeById(String id) {
		return findValue(id, e -> e.getSchema().getFieldByIdentity(id));
	}

	@Nullable
	private Object findValue(String searchName, Function<Entity, Field<?>> searchFunction) {

		Set<Object> values = collectValues(searchFunction);

		if (values.isEmpty()) {
			return null;
		}
		// Example: two entities holding "A" and "A" give one value; "A" and "B" throw, and the
		// message lists both.
		Preconditions.checkState(values.size() == 1, "Found multiple, non-unique values for \"%s\": %s", searchName,
				values);
		return values.iterator().next();
	}

	private Set<Object> collectValues(Function<Entity, Field<?>> searchFunction) {
		Set<Object> values = new HashSet<>();
		for (Entity entity : entities.getAvailableEntities()) {
			Object value = getValueFromEntity(searchFunction, entity);
			values.add(value);
		}

		// Entities that lack the field, or hold null for it, add null to the set; removing it
		// keeps null from counting as a distinct value.
		values.removeIf(Objects::isNull);
		return values;
	}

	@Nullable
	private Object getValueFromEntity(Function<Entity, Field<?>> searchFunction, Entity entity) {
		Field<?> field = searchFunction.apply(entity);
		if (field != null && !isBlockListed(field)) {
			return entity.getAttribute(field);
		} else {
			return null;
		}
	}

	private boolean isBlockListed(Field<?> field) {
		return BLOCKLISTED_FIELDS.contains(field.getFieldTemplate());
	}

}
