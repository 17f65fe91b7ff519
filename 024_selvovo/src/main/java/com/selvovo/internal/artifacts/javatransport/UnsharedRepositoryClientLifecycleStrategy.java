/*
 * Pooled lifecycle strategy preset with zero and the default maximum pool size.
 */
package com.selvovo.internal.artifacts.javatransport;

public class UnsharedRepositoryClientLifecycleStrategy extends PooledRepositoryClientLifecycleStrategy {

	public UnsharedRepositoryClientLifecycleStrategy() {
		super(0, DEFAULT_POOL_MAX_SIZE);
	}

}
