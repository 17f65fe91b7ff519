package com.selvovo.internal.hp.qc.core.model;

import java.io.Serializable;

import com.selvovo.internal.hp.qc.core.rest.model.User;

/**
 * A QC user: its user name and the name shown for it.
 */
public class QCUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String username;

	private final String displayName;

	public QCUser(String username, String displayName) {
		this.username = username;
		this.displayName = displayName;
	}

	public String getUsername() {
		return username;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Returns null for a user without a name; a user without a full name is shown by its name.
	 */
	public static QCUser unmarshal(User user) {
		if (user == null || user.getName() == null) {
			return null;
		}
		String displayName = user.getFullName();
		if (displayName == null || displayName.length() == 0) {
			displayName = user.getName();
		}
		return new QCUser(user.getName(), displayName);
	}
}
