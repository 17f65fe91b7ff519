/*
 * Represents a Jira user with account id, name, email, display name, active flag and time zone,
 * mapped from JSON keys. Package-private factories each fill only one kind of id, account id or
 * name, optionally with a display name; the JiraUserFactory implementations rely on them.
 * getIdentity picks whichever id is present, preferring the account id.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class JiraUser {
	/**
	 * These constants serve both as the JSON key names and as the labels in toString, so changing
	 * one changes both.
	 */
	public static final String KEY_ACCOUNT_ID = "accountId";
	public static final String KEY_NAME = "name";
	private static final String KEY_DISPLAY_NAME = "displayName";

	@SerializedName(KEY_ACCOUNT_ID)
	@Nullable
	private String accountId;

	@SerializedName(KEY_NAME)
	@Nullable
	private String name;

	@SerializedName("emailAddress")
	private String emailAddress;

	@SerializedName(KEY_DISPLAY_NAME)
	private String displayName;

	@SerializedName("active")
	private boolean active;

	@SerializedName("timeZone")
	private String timeZone;

	/**
	 * Sets only name and display name; the account id stays null, and active stays false.
	 */
	@NonNull
	static JiraUser createWithNameAndDisplayName(@NonNull String userId, @NonNull String displayName) {
		JiraUser user = new JiraUser();
		user.name = userId;
		user.displayName = displayName;
		return user;
	}

	@NonNull
	static JiraUser createWithName(@NonNull String userId) {
		JiraUser user = new JiraUser();
		user.name = userId;
		return user;
	}

	/**
	 * Sets only the account id and display name; name stays null, so getIdentity returns the
	 * account id.
	 */
	@NonNull
	static JiraUser createWithAccountIdAndDisplayName(@NonNull String userId, @NonNull String displayName) {
		JiraUser user = new JiraUser();
		user.accountId = userId;
		user.displayName = displayName;
		return user;
	}

	@NonNull
	static JiraUser createWithAccountId(@NonNull String userId) {
		JiraUser user = new JiraUser();
		user.accountId = userId;
		return user;
	}

	public JiraUser() {
	}

	@VisibleForTesting
	JiraUser(String accountId, String name, String emailAddress, String displayName, boolean active, String timeZone) {
		this.accountId = accountId;
		this.name = name;
		this.emailAddress = emailAddress;
		this.displayName = displayName;
		this.active = active;
		this.timeZone = timeZone;
	}

	@Nullable
	public String getName() {
		return name;
	}

	@Nullable
	public String getAccountId() {
		return accountId;
	}

	/**
	 * The account id if present, otherwise the name; null if neither is set.
	 */
	@Nullable
	public String getIdentity() {
		// Empty strings count as absent. For example, an account id "" with name "jdoe" yields
		// "jdoe", and both empty yield null.
		String identity = Strings.emptyToNull(getAccountId());
		return identity != null ? identity : Strings.emptyToNull(getName());
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	/**
	 * The displayName of the user.
	 */
	@Nullable
	public String getDisplayName() {
		return displayName;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * The timeZone set for the account.
	 */
	@Nullable
	public String getTimeZone() {
		return timeZone;
	}

	@Override
	public String toString() {
		return getToStringHelper().toString();
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAccountId(@Nullable String accountId) {
		this.accountId = accountId;
	}

	public void setDisplayName(@Nullable String displayName) {
		this.displayName = displayName;
	}

	/**
	 * The time zone is left out of the text. The method is protected so subclasses can add entries
	 * to the same helper.
	 */
	protected MoreObjects.ToStringHelper getToStringHelper() {
		return MoreObjects.toStringHelper(this)
				.add(KEY_ACCOUNT_ID, accountId)
				.add(KEY_NAME, name)
				.add("emailAddress", emailAddress)
				.add(KEY_DISPLAY_NAME, displayName)
				.add("active", active);
	}
}
