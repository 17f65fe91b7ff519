package com.selvovo.sync.core.persistence;

/**
 * An event carrying a {@link SyncModel} that has been updated.
 */
public class SyncModelUpdatedEvent {

	/**
	 * The constructor accepts null, so this may be null.
	 */
	private final SyncModel updatedModel;

	public SyncModelUpdatedEvent(SyncModel updatedModel) {
		this.updatedModel = updatedModel;
	}

	public SyncModel getUpdatedModel() {
		return updatedModel;
	}
}
