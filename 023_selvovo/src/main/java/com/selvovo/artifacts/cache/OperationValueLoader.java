package com.selvovo.artifacts.cache;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;

/**
 * Callable class for loading a value to be put in a cache if there is a cache miss.
 * 
 * 
 */
@NoExtend
public abstract class OperationValueLoader<V> {

	/**
	 * Never null: the constructor rejects null with a NullPointerException.
	 */
	private final Class<?> loadingSource;

	/**
	 * The loading source will be used to help trace where exactly a value was loaded from
	 * 
	 * @param loadingSource
	 */
	protected OperationValueLoader(Class<?> loadingSource) {
		this.loadingSource = Preconditions.checkNotNull(loadingSource);

	}

	/**
	 * @return value load a value
	 * @throws Exception
	 */
	public abstract V load() throws Exception;

	/**
	 * Names the class that loaded a value, for tracing where a cached value came from.
	 */
	public Class<?> getLoadingSource() {
		return loadingSource;
	}

}
