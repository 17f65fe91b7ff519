/*
 * Holds one ValueSerializer per value class, all registered in the constructor. getSerializer
 * looks a class up, folding Revision subtypes onto Revision, and throws ConnectorException when
 * nothing matches. getSerializers hands out a copy of every entry, which
 * TaskAttributeValueSerializerRegistry wraps for task attributes.
 */
package com.selvovo.internal.artifacts.bridge.serialization;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.types.Revision;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Map;

public class ValueSerializerRegistry {
	private final Map<Class<?>, ValueSerializer<?>> serializers = Maps.newHashMap();

	public ValueSerializerRegistry() {
		register(new StringSerializer());
		register(new LongSerializer());
		register(new DoubleSerializer());
		register(new UriSerializer());
		register(new RevisionSerializer());
		register(new BooleanSerializer());
		register(new FileSerializer());
		register(new DateSerializer());
		register(new DurationSerializer());
		register(new ContainerLinkValueSerializer());
	}

	/**
	 * Entries are keyed by getType, so a second serializer for the same class replaces the first.
	 * The method is final, so subclasses can add entries but not change how they are stored.
	 */
	protected final <T> void register(ValueSerializer<T> serializer) {
		serializers.put(serializer.getType(), serializer);
	}

	/**
	 * The copy keeps callers from altering the map. Its order follows HashMap iteration, not
	 * registration order.
	 */
	Collection<ValueSerializer<?>> getSerializers() {
		return ImmutableList.copyOf(serializers.values());
	}

	@SuppressWarnings("unchecked")
	public <T> ValueSerializer<T> getSerializer(Class<T> klass) {
		Class<?> lookupClass = Preconditions.checkNotNull(klass);
		if (Revision.class.isAssignableFrom(klass)) {
			lookupClass = Revision.class;
		}
		ValueSerializer<T> serializer = (ValueSerializer<T>) serializers.get(lookupClass);
		if (serializer == null) {
			throw new ConnectorException(MessageFormat.format("Unsupported type for serialization: {0}", klass));
		}
		return serializer;
	}
}
