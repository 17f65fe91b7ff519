package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.NonNull;

/**
 * The "context" claim of a Zephyr Cloud token: {"user": {"accountId": ...}}.
 */
public class ZephyrJwtContext {

	@SerializedName("user")
	private final ZephyrJwtUser user;

	public ZephyrJwtContext(@NonNull String accountId) {
		this.user = new ZephyrJwtUser(accountId);
	}
}
