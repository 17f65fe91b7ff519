/*
 * Wraps another sync-again context with source and proxy swapped: each source method calls the
 * wrapped proxy method and each proxy method calls the wrapped source method, so both directions
 * share one pair of sets. Count and clear are not mirrored and throw
 * UnsupportedOperationException, so they must be used on the wrapped context.
 */
package com.selvovo.internal.sync.core.state;

import java.util.Set;

public class ReverseSyncAgainContext implements ISyncAgainContext {
	private final ISyncAgainContext originalSyncAgainContext;

	/**
	 * Package-private; ReverseSyncContext builds one around each of the original context's
	 * sync-again contexts.
	 */
	ReverseSyncAgainContext(ISyncAgainContext original) {
		this.originalSyncAgainContext = original;
	}

	@Override
	public boolean hasSourceAttributesToSyncAgain() {
		return originalSyncAgainContext.hasProxyAttributesToSyncAgain();
	}

	@Override
	public Set<String> getSourceAttributesToSyncAgain() {
		return originalSyncAgainContext.getProxyAttributesToSyncAgain();
	}

	@Override
	public void syncSourceAttributeAgain(String attributeId) {
		originalSyncAgainContext.syncProxyAttributeAgain(attributeId);
	}

	@Override
	public boolean hasProxyAttributesToSyncAgain() {
		return originalSyncAgainContext.hasSourceAttributesToSyncAgain();
	}

	@Override
	public Set<String> getProxyAttributesToSyncAgain() {
		return originalSyncAgainContext.getSourceAttributesToSyncAgain();
	}

	@Override
	public void syncProxyAttributeAgain(String attributeId) {
		originalSyncAgainContext.syncSourceAttributeAgain(attributeId);
	}

	/**
	 * The pass count belongs to the wrapped context; callers must read or increment it there.
	 */
	@Override
	public int getSyncCount() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void incrementSyncCount() {

		throw new UnsupportedOperationException();
	}

	@Override
	public void clear() {
		throw new UnsupportedOperationException();
	}

}
