package com.selvovo.internal.sync.core.persistence;

import javax.persistence.EntityManager;

/**
 * Generic over the input type. The caller supplies the entity manager.
 */
public interface Transformer<T> {
	// The transformer can return false to indicate that no transform
	// was done.
	public boolean apply(T input, EntityManager entityManager);
}
