package com.selvovo.client.associations.ui;

/**
 * Implement me to get updated when the locally cached relations changes
 */
public interface IRelationsPartListener {
	/**
	 * Called after the cached relations change. Listeners must re-read any state they need.
	 */
	public void relationsUpdated();
}
