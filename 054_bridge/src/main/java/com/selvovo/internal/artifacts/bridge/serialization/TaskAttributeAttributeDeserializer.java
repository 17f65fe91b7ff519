/*
 * Turns the string values of a Mylyn task attribute, or a plain list of strings, into a typed
 * value and sets it on an entity field. Each call builds a SerializationContext. It skips the
 * write when the entity's current value already serializes to the same set of strings. Otherwise
 * it deserializes the strings one by one with the serializer registered for the field's type or
 * component type.
 */
package com.selvovo.internal.artifacts.bridge.serialization;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.Worklog;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

/**
 * Retrieves the Tasktop representation of a value from a TaskAttribute.
 */
public class TaskAttributeAttributeDeserializer {

	/**
	 * One registry serves every lookup here and is also handed to the serializer used in the skip
	 * check, so both directions use the same serializers.
	 */
	private final TaskAttributeValueSerializerRegistry serializerRegistry = new TaskAttributeValueSerializerRegistry();

	public <T> void setAttribute(ArtifactService artifactService, MutableEntity entity, Field<T> field,
			TaskAttribute taskAttribute) throws ConnectorException {
		// The attribute's values are copied into an immutable list before use.
		setAttribute(artifactService, entity, field, ImmutableList.copyOf(taskAttribute.getValues()), taskAttribute);
	}

	public <T> void setAttribute(ArtifactService artifactService, MutableEntity entity, Field<T> field,
			List<String> values) throws ConnectorException {
		// Without a task attribute the skip check never applies, and serializers see a null task
		// attribute.
		setAttribute(artifactService, entity, field, values, null);
	}

	private <T> void setAttribute(ArtifactService artifactService, MutableEntity entity, Field<T> field,
			List<String> values, @Nullable TaskAttribute attribute) {
		SerializationContext serializationContext = new SerializationContext(artifactService, entity, field, attribute);

		if (canSkipSetAttribute(artifactService, entity, field, attribute, serializationContext)) {
			return;
		}

		T fieldValue = deserialize(field, values, serializationContext);
		entity.setAttribute(field, fieldValue);
	}

	/**
	 * @return true if the value in the new entity is the same as the value set in the taskattribute, and therefore
	 *         setting the value from the taskattribute would be a no-op.
	 */
	@VisibleForTesting
	<T> boolean canSkipSetAttribute(ArtifactService artifactService, MutableEntity entity, Field<T> field,
			@Nullable TaskAttribute attribute, SerializationContext serializationContext) {
		// Comment, attachment, worklog and transition fields are never skipped, and neither are
		// calls without a task attribute.
		if (attribute == null || !isAttributeField(field)) {
			return false;
		}

		// Both sides become sets, so order and duplicates are ignored. Attribute values "b", "a",
		// "a" match an entity value that serializes to "a", "b", and the write is skipped.
		Set<String> originalValues = ImmutableSet.copyOf(attribute.getValues());

		Object entityFieldValue = entity.getAttribute(field);
		// A single value is wrapped in a one-element list so it can be serialized as a collection,
		// like the value of a multi-valued field.
		if (entityFieldValue != null && !field.isMultiValue()) {
			entityFieldValue = Collections.singletonList(entityFieldValue);
		}
		List<String> newValues = new TaskAttributeAttributeSerializer(serializerRegistry).serializeCollection(
				(Collection<?>) entityFieldValue, serializationContext);

		return originalValues.equals(ImmutableSet.copyOf(newValues));
	}

	private boolean isAttributeField(Field<?> field) {
		Class<?> type = field.isMultiValue() ? field.getComponentType() : field.getType();
		return type != Comment.class && type != Attachment.class && type != Worklog.class && type != Transition.class;
	}

	@Nullable
	private <T> T deserialize(Field<T> field, List<String> values, SerializationContext serializationContext) {
		// With no strings, a multi-valued field becomes an empty list and a single-valued field
		// becomes null. A single-valued field uses only the first string and ignores the rest.
		if (field.isMultiValue()) {
			if (values.isEmpty()) {
				return (T) Collections.emptyList();
			} else {
				return (T) getList(Preconditions.checkNotNull(field.getComponentType()), values, serializationContext);
			}
		} else {
			if (values.isEmpty()) {
				return null;
			} else {
				String value = values.get(0);
				return getValue(field.getType(), value, serializationContext);
			}
		}
	}

	private <T> List<T> getList(Class<T> componentType, List<String> values, SerializationContext serializationContext) {
		List<T> list = Lists.newArrayList();

		if (componentType == Comment.class) {
			// Keep the entity's existing comments so that setting the attribute does not drop them.
			Entity entity = serializationContext.getEntity();
			Field<?> field = serializationContext.getField();
			List<T> oldValue = (List<T>) entity.getAttributeChecked(field);
			list.addAll(oldValue);
		}

		// Values that the serializer deserializes to null are dropped instead of being stored as
		// null elements.
		for (String value : values) {
			T fieldValue = getValue(componentType, value, serializationContext);
			if (fieldValue != null) {
				list.add(fieldValue);
			}
		}
		return list;
	}

	private @Nullable
	<T> T getValue(Class<T> klass, String value, SerializationContext serializationContext) {
		// The serializer is chosen by class; for list elements, that class is the component type.
		TaskAttributeValueSerializer<T> serializer = serializerRegistry.getSerializer(klass);
		return serializer.deserialize(value, serializationContext);
	}
}
