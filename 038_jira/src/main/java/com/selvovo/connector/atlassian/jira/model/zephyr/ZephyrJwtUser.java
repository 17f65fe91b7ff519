/*
 * Package-private holder for a single account id, serialized under "accountId" and shown by
 * toString.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

final class ZephyrJwtUser {

	@SerializedName("accountId")
	private final String accountId;

	ZephyrJwtUser(String accountId) {
		this.accountId = accountId;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(getClass()).add("accountId", accountId).toString();
	}

}
