/*
 * Stand-in for the TFS SDK's Identity (not served).
 */
package com.microsoft.tfs.core.clients.authorization;

public class Identity {

	private final IdentityType type;

	private final String accountName;

	private final String displayName;

	private final String domain;

	private final String[] members;

	private final String[] memberOf;

	public Identity(IdentityType type, String accountName, String displayName, String domain, String[] members,
			String[] memberOf) {
		this.type = type;
		this.accountName = accountName;
		this.displayName = displayName;
		this.domain = domain;
		this.members = members;
		this.memberOf = memberOf;
	}

	public IdentityType getType() {
		return type;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDomain() {
		return domain;
	}

	public String[] getMembers() {
		return members;
	}

	public String[] getMemberOf() {
		return memberOf;
	}
}
