/*
 * Maps value classes to TaskAttributeValueSerializer instances. The constructor first wraps every
 * ValueSerializer from a fresh ValueSerializerRegistry, then registers serializers specific to
 * task attributes. getSerializer resolves a class to one of them or throws ConnectorException.
 */
package com.selvovo.internal.artifacts.bridge.serialization;

import com.google.common.collect.Maps;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.text.MessageFormat;
import java.util.Map;

class TaskAttributeValueSerializerRegistry {
	private final Map<Class<?>, TaskAttributeValueSerializer<?>> serializers = Maps.newHashMap();

	public TaskAttributeValueSerializerRegistry() {
		ValueSerializerRegistry valueSerializerRegistry = new ValueSerializerRegistry();
		for (ValueSerializer<?> serializer : valueSerializerRegistry.getSerializers()) {
			register(DelegatingTaskAttributeValueSerializer.create(serializer));
		}
		// A later register for a class already present replaces the earlier entry, so the order of
		// these calls decides which serializer wins for a shared type.
		register(new ValueWithLabelTaskAttributeSerializer());
		register(new PersonSerializer());
		register(new RichTextSerializer());
		register(new CommentSerializer());
		register(new BridgeArtifactLinkSerializer());
		register(new WebLinkValueSerializer());
		register(new StringTaskAttributeSerializer());
	}

	private <T> void register(TaskAttributeValueSerializer<T> serializer) {
		serializers.put(serializer.getType(), serializer);
	}

	@SuppressWarnings("unchecked")
	public <T> TaskAttributeValueSerializer<T> getSerializer(Class<T> klass) {
		// Subtypes of Revision and ValueWithLabel fold onto their base class. For example, a
		// Revision subclass finds the Revision entry, while any other class must match a
		// registered key exactly.
		Class<?> lookupClass = klass;
		if (Revision.class.isAssignableFrom(lookupClass)) {
			lookupClass = Revision.class;
		} else if (ValueWithLabel.class.isAssignableFrom(lookupClass)) {
			lookupClass = ValueWithLabel.class;
		}
		TaskAttributeValueSerializer<T> serializer = (TaskAttributeValueSerializer<T>) serializers.get(lookupClass);
		if (serializer == null) {
			// The message names the class as requested, not the folded lookup class.
			throw new ConnectorException(MessageFormat.format("Unsupported type for serialization: {0}", klass));
		}
		return serializer;
	}
}
