/*
 * Stand-in for the TFS SDK's GUID (not served): a GUID kept as its lower-case string.
 */
package com.microsoft.tfs.util;

public class GUID {

	private final String guid;

	public GUID(String guid) {
		this.guid = guid.toLowerCase(java.util.Locale.ROOT);
	}

	public String getGUIDString() {
		return guid;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof GUID && ((GUID) obj).guid.equals(guid);
	}

	@Override
	public int hashCode() {
		return guid.hashCode();
	}

	@Override
	public String toString() {
		return guid;
	}
}
