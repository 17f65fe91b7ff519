/*
 * Base for converting one value type to and from the string stored in a TaskAttribute. Subclasses
 * supply serialize, deserialize and getType, while the default set, add and clear methods write
 * through serialize.
 */
package com.selvovo.internal.artifacts.bridge.serialization;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

abstract class TaskAttributeValueSerializer<T> {
	abstract String serialize(T value, SerializationContext serializationContext);

	public void setAttributeValue(TaskAttribute attribute, T value, SerializationContext serializationContext) {
		attribute.setValue(serialize(value, serializationContext));
	}

	public void clearAttributeValue(TaskAttribute attribute, SerializationContext serializationContext) {
		attribute.clearValues();
	}

	@Nullable
	abstract T deserialize(String value, SerializationContext serializationContext);

	/**
	 * The returned class is the key the registry files this serializer under.
	 */
	abstract Class<T> getType();

	public void addAttributeValue(TaskAttribute attribute, T value, SerializationContext serializationContext) {
		attribute.addValue(serialize(value, serializationContext));
	}
}
