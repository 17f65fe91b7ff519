/*
 * Keeps two sets of attribute ids, one per side, that are marked for another sync pass, plus a
 * pass counter. Adding rejects null ids, and the getters hand out copies, so the sets change only
 * through the add methods and clear. Clear empties both sets but leaves the counter as it was.
 */
package com.selvovo.internal.sync.core.state;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.Set;

public class SyncAgainContext implements ISyncAgainContext {

	/**
	 * Hash sets, so adding an id that is already marked has no effect.
	 */
	protected final Set<String> sourceAttributesToSyncAgain = new HashSet<String>();

	protected final Set<String> proxyAttributesToSyncAgain = new HashSet<String>();

	/**
	 * Starts at 0 and changes only through incrementSyncCount; clear does not reset it.
	 */
	private int syncCount = 0;

	SyncAgainContext() {
	}

	@Override
	public boolean hasSourceAttributesToSyncAgain() {
		return !sourceAttributesToSyncAgain.isEmpty();
	}

	@Override
	public Set<String> getSourceAttributesToSyncAgain() {
		// Returns a snapshot copy; ids added later are not seen in it, and changes to it do not
		// reach this context.
		return Sets.newHashSet(sourceAttributesToSyncAgain);
	}

	@Override
	public void syncSourceAttributeAgain(String attributeId) {
		// A null id throws NullPointerException with this message before anything is added.
		Preconditions.checkNotNull(attributeId,
				"Attempted to sync source attribute again, but provided attribute id was null");
		sourceAttributesToSyncAgain.add(attributeId);
	}

	@Override
	public boolean hasProxyAttributesToSyncAgain() {
		return !proxyAttributesToSyncAgain.isEmpty();
	}

	@Override
	public Set<String> getProxyAttributesToSyncAgain() {
		return Sets.newHashSet(proxyAttributesToSyncAgain);
	}

	@Override
	public void syncProxyAttributeAgain(String attributeId) {
		Preconditions.checkNotNull(attributeId,
				"Attempted to sync proxy attribute again, but provided attribute id was null");
		proxyAttributesToSyncAgain.add(attributeId);
	}

	@Override
	public int getSyncCount() {
		return syncCount;
	}

	@Override
	public void incrementSyncCount() {
		this.syncCount++;

	}

	@Override
	public void clear() {
		// Both sets are emptied together; syncCount is left unchanged.
		sourceAttributesToSyncAgain.clear();
		proxyAttributesToSyncAgain.clear();
	}

}
