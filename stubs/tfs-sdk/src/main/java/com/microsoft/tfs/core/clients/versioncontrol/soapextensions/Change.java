/*
 * Stand-in for the TFS SDK's Change (not served): an item changed by a changeset.
 */
package com.microsoft.tfs.core.clients.versioncontrol.soapextensions;

public class Change {

	private final Item item;

	public Change(Item item) {
		this.item = item;
	}

	public Item getItem() {
		return item;
	}
}
