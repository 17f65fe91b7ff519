package com.selvovo.internal.sync.core.model.persistence;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.sync.core.persistence.ModelNode;

/**
 * An operation which may be applied to a specific node type as part of persistence processing.
 */
public abstract class ModelNodeOperation<T extends ModelNode> {
	/**
	 * Implementations may change the given node in place and return it.
	 */
	public abstract T execute(T object) throws SyncException;
}
