package com.selvovo.artifacts.spi.repository;

import com.google.common.base.Preconditions;
import com.google.inject.util.Types;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.spi.state.StateKey;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A key for use with {@link RepositoryState}.
 * 
 * @param <T>
 *            the type of the value associated with this key.
 */
@NoExtend
public class RepositoryStateKey<T> extends StateKey<T> {
	/**
	 * create a new key with the provided identifier and type
	 * 
	 * @param identifier
	 *            to use, cannot be null.
	 * @param type
	 *            for value type, cannot be null.
	 * @return new key, never null.
	 */
	public static <T> RepositoryStateKey<T> createKey(String identifier, Class<T> type) {
		// These factories do no checks themselves; the arguments go straight to the StateKey
		// constructor.
		return new RepositoryStateKey<T>(identifier, type);
	}

	/**
	 * create a new key for a {@link String} with the provided identifier
	 * 
	 * @param identifier
	 *            to use, cannot be null.
	 * @return new key, never null.
	 */
	public static RepositoryStateKey<String> createStringKey(String identifier) {
		return new RepositoryStateKey<String>(identifier, String.class);
	}

	/**
	 * create a new key for a {@link Long} with the provided identifier
	 * 
	 * @param identifier
	 *            to use, cannot be null.
	 * @return new key, never null.
	 */
	public static RepositoryStateKey<Long> createLongKey(String identifier) {
		return new RepositoryStateKey<Long>(identifier, Long.class);
	}

	/**
	 * create a new key for a {@link Boolean} with the provided identifier
	 * 
	 * @param identifier
	 *            to use, cannot be null.
	 * @return new key, never null.
	 */
	public static RepositoryStateKey<Boolean> createBooleanKey(String identifier) {
		return new RepositoryStateKey<Boolean>(identifier, Boolean.class);
	}

	/**
	 * create a new key for a {@link Double} with the provided identifier
	 * 
	 * @param identifier
	 *            to use, cannot be null.
	 * @return new key, never null.
	 */
	public static RepositoryStateKey<Double> createDoubleKey(String identifier) {
		return new RepositoryStateKey<Double>(identifier, Double.class);
	}

	/**
	 * create a new key for a {@link List} of objects of the provided type
	 * 
	 * @param identifier
	 *            to use, cannot be null.
	 * @param componentType
	 *            of the {@link List}, cannot be null.
	 * @return new key, never null.
	 */
	public static <T extends List<C>, C> RepositoryStateKey<T> createListKey(String identifier,
			Class<C> componentType) {
		// This fails fast with a message before Types.listOf sees a null.
		Preconditions.checkNotNull(componentType, "Must provide a component type");
		@SuppressWarnings("unchecked")
		Class<T> keyType = (Class<T>) Types.listOf(componentType).getRawType();
		// The element type would be lost to erasure in keyType, so it is kept separately as
		// componentType.
		return new RepositoryStateKey<T>(identifier, keyType, componentType);
	}

	/**
	 * componentType may be null; of these factories, only createListKey sets it.
	 */
	protected RepositoryStateKey(String identifier, Class<T> type, @Nullable Class<?> componentType) {
		super(identifier, type, componentType);
	}

	/**
	 * Used for keys whose values are not lists; no component type is recorded.
	 */
	protected RepositoryStateKey(String identifier, Class<T> type) {
		super(identifier, type);
	}

}
