/*
 * Constant holder for a Zephyr field key; the private constructor blocks instantiation.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

public class ZephyrFieldKeys {
	public static final String ZEPHYR_CREATOR_FIELD_ID_ACCOUNT_ID = "createdByAccountId";

	private ZephyrFieldKeys() {
		// utility class
	}
	
}
