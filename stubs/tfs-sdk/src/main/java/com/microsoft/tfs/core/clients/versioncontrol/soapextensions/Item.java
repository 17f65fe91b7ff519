/*
 * Stand-in for the TFS SDK's Item (not served): a version-controlled file at a changeset.
 */
package com.microsoft.tfs.core.clients.versioncontrol.soapextensions;

public class Item {

	private final String serverItem;

	private final int changesetId;

	public Item(String serverItem, int changesetId) {
		this.serverItem = serverItem;
		this.changesetId = changesetId;
	}

	public String getServerItem() {
		return serverItem;
	}

	/** The item's download address: its server path at its changeset. */
	public String getDownloadURL() {
		return "sfid=" + serverItem + ";cs=" + changesetId;
	}
}
