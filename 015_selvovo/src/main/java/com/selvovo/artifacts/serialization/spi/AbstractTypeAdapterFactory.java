package com.selvovo.artifacts.serialization.spi;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Provides a framework for {@link TypeAdapter} implementations. This dramatically reduces the boilerplate code necessary
 * for a {@link TypeAdapterFactory}.
 */
public abstract class AbstractTypeAdapterFactory implements TypeAdapterFactory {
	private final Class<?> classOfType;

	/**
	 * @param classOfType
	 *            the class of type that will be serialized / deserialized
	 */
	public AbstractTypeAdapterFactory(Class<?> classOfType) {
		this.classOfType = checkNotNull(classOfType, "Must provide classOfType");
	}

	@Nullable
	@Override
	@SuppressWarnings("unchecked")
	public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
		if (isCompatibleType(type)) {
			// Unchecked cast: the returned adapter must cope with every subtype matched by
			// isCompatibleType.
			return (TypeAdapter<T>) checkNotNull(createTypeAdapter(gson), "Expected a TypeAdapter");
		}

		// Null tells Gson this factory does not handle the type, so Gson asks the next registered
		// factory.
		return null;
	}

	private boolean isCompatibleType(TypeToken<?> type) {
		// Compares raw types only, so the factory also claims every subclass or implementation of
		// classOfType and ignores generic arguments.
		return classOfType.isAssignableFrom(type.getRawType());
	}

	/**
	 * @return a {@link TypeAdapter} that can handle serialization and deserialization of the type currently being
	 *         exposed by this factory
	 */
	protected abstract TypeAdapter<?> createTypeAdapter(Gson gson);
}
