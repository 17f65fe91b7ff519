/*
 * Adapts a field-based ValueSerializer to the context-based TaskAttributeValueSerializer API. It
 * passes only the context's field to the delegate and reports the delegate's type.
 */
package com.selvovo.internal.artifacts.bridge.serialization;

import com.google.common.base.Preconditions;

import org.eclipse.jdt.annotation.Nullable;

/**
 * {@link TaskAttributeValueSerializer} for {@link ValueSerializer}.
 * 
 * @param <T>
 *            the type of value which is serialized
 * 
 */
class DelegatingTaskAttributeValueSerializer<T> extends TaskAttributeValueSerializer<T> {

    /**
     * Holds the wrapped serializer; it is non-null because of the checkNotNull in the constructor.
     */
    private final ValueSerializer<T> delegate;

    DelegatingTaskAttributeValueSerializer(ValueSerializer<T> delegate) {
        this.delegate = Preconditions.checkNotNull(delegate);
    }

    @Override
    String serialize(T value, SerializationContext serializationContext) {
        // The entity, task attribute and artifact service in the context are not passed on, so the
        // delegate sees only the field.
        return delegate.serialize(value, serializationContext.getField());
    }

    @Override
    @Nullable
    T deserialize(String value, SerializationContext serializationContext) {
        return delegate.deserialize(value, serializationContext.getField());
    }

    @Override
    Class<T> getType() {
        return delegate.getType();
    }

    /**
     * Factory method.
     */
    public static <T> TaskAttributeValueSerializer<T> create(ValueSerializer<T> delegate) {
        // Returns the base type so callers can use delegating and context-aware serializers
        // interchangeably.
        return new DelegatingTaskAttributeValueSerializer<T>(delegate);
    }
}
