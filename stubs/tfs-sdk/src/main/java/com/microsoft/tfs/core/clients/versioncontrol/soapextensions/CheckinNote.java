/*
 * Stand-in for the TFS SDK's CheckinNote (not served): the check-in note field values, none by default.
 */
package com.microsoft.tfs.core.clients.versioncontrol.soapextensions;

public class CheckinNote {

	private final String[] values;

	public CheckinNote(String... values) {
		this.values = values;
	}

	public String[] getValues() {
		return values;
	}
}
