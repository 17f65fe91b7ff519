/*
 * Writes one field of an entity into a Mylyn TaskAttribute, picking a per-type serializer from a
 * TaskAttributeValueSerializerRegistry. setTaskAttribute bundles the service, entity, field and
 * attribute into a SerializationContext, then takes one of two paths. A multi-value field is
 * cleared and each collection element is added in turn. A single value is either set or, when
 * absent, cleared. serializeCollection turns a collection into strings, choosing each element's
 * serializer by its runtime class.
 */
package com.selvovo.internal.artifacts.bridge.serialization;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;

import java.util.Collection;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

public class TaskAttributeAttributeSerializer {

	/**
	 * Registry shared by every call on this instance; the constructor's check guarantees it is
	 * non-null.
	 */
	private final TaskAttributeValueSerializerRegistry serializerRegistry;

	public TaskAttributeAttributeSerializer() {
		this(new TaskAttributeValueSerializerRegistry());
	}

	/**
	 * Package-private so a different registry can be supplied in place of the default one.
	 */
	TaskAttributeAttributeSerializer(TaskAttributeValueSerializerRegistry serializerRegistry) {
		this.serializerRegistry = Preconditions.checkNotNull(serializerRegistry);
	}

	public <T> void setTaskAttribute(ArtifactService artifactService, TaskAttribute taskAttribute, Entity entity,
			Field<T> field) throws ConnectorException {
		SerializationContext serializationContext = new SerializationContext(artifactService, entity, field,
				taskAttribute);

		T fieldValue = entity.getAttribute(field);

		// The multi-value path looks serializers up by the component type, not the field type.
		// Here the field value must be non-null, because checkNotNull throws NullPointerException,
		// whereas the single-value path clears the attribute on null.
		if (field.isMultiValue()) {
			@SuppressWarnings("unchecked")
			Class<T> clazz = (Class<T>) field.getComponentType();
			TaskAttributeValueSerializer<T> serializer = serializerRegistry.getSerializer(Preconditions
					.checkNotNull(clazz));
			// Clear the existing values before adding the new ones
			serializer.clearAttributeValue(taskAttribute, serializationContext);
			this.setValues(taskAttribute,
					(Class<?>) Preconditions.checkNotNull(field.getComponentType()),
					Preconditions.checkNotNull(fieldValue), serializationContext);
		} else {
			TaskAttributeValueSerializer<T> serializer = serializerRegistry.getSerializer(field.getType());
			// A missing single value empties the attribute instead of writing a placeholder
			// string.
			if (fieldValue != null) {
				serializer.setAttributeValue(taskAttribute, fieldValue, serializationContext);
			} else {
				serializer.clearAttributeValue(taskAttribute, serializationContext);
			}
		}
	}

	/**
	 * fieldValue is cast to a Collection without a check. Each element is appended with
	 * addAttributeValue, so the attribute's values follow the collection's iteration order.
	 */
	@SuppressWarnings("unchecked")
	private <T, C> void setValues(TaskAttribute taskAttribute, Class<C> componentType, T fieldValue,
			SerializationContext serializationContext) {
		Collection<C> collection = (Collection<C>) fieldValue;
		TaskAttributeValueSerializer<C> serializer = serializerRegistry.getSerializer(componentType);
		for (C item : collection) {
			serializer.addAttributeValue(taskAttribute, item, serializationContext);
		}
	}

	<T> List<String> serializeCollection(@Nullable Collection<T> collection, SerializationContext serializationContext) {
		List<String> values = Lists.newArrayList();
		if (collection != null) {
			for (T item : collection) {
				@SuppressWarnings("unchecked")
				TaskAttributeValueSerializer<T> serializer = (TaskAttributeValueSerializer<T>) serializerRegistry
						.getSerializer(item.getClass());
				values.add(serializer.serialize(item, serializationContext));
			}
			return values;
		} else {
			return values;
		}
	}

}
