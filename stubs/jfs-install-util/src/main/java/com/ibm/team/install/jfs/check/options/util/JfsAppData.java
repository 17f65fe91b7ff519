/*
 * Stand-in for the Jazz installer's com.ibm.team.install.jfs.check.options.util.JfsAppData (not served): one web
 * application known to a profile, by the id of the offering that brought it, and whether it is installed.
 */
package com.ibm.team.install.jfs.check.options.util;

public class JfsAppData {

	private final String offeringId;
	private final boolean installed;

	public JfsAppData(String offeringId, boolean installed) {
		this.offeringId = offeringId;
		this.installed = installed;
	}

	public String getOfferingId() {
		return offeringId;
	}

	public boolean isInstalled() {
		return installed;
	}
}
