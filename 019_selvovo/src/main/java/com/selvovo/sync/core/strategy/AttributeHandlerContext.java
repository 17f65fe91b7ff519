package com.selvovo.sync.core.strategy;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.util.HashSet;
import java.util.Set;

/**
 * Context object given to an attribute handler script
 */
public class AttributeHandlerContext {
	private final String attributeToSyncAgain;
	private final Set<String> targetAttributesToIgnore;

	/**
	 * Starts false, so nothing is re-synced unless the handler script asks for it.
	 */
	private boolean syncAgain = false;

	/**
	 * Create a new context
	 * 
	 * @param attributeToSyncAgain
	 *            The id of the source attribute associated with this context
	 */
	public AttributeHandlerContext(String attributeToSyncAgain) {
		Preconditions.checkArgument(attributeToSyncAgain != null);
		this.attributeToSyncAgain = attributeToSyncAgain;
		this.targetAttributesToIgnore = new HashSet<String>();
	}

	public String getAttributeToSyncAgain() {
		return attributeToSyncAgain;
	}

	public boolean shouldSyncAgain() {
		return syncAgain;
	}

	public void setSyncAgain(boolean shouldSyncAgain) {
		this.syncAgain = shouldSyncAgain;
	}

	public Set<String> getTargetAttributesToIgnore() {
		// Returns a snapshot copy, so callers cannot change the ignore set directly. Ids added
		// later through ignoreTargetAttribute do not show up in a set that was already returned.
		return ImmutableSet.copyOf(targetAttributesToIgnore);
	}

	public void ignoreTargetAttribute(String attributeId) {
		this.targetAttributesToIgnore.add(attributeId);
	}
}
