/*
 * Lists the supported database kinds, pairing a JDBC driver class name with a persistence platform
 * class name; H2 is the only constant and also the default.
 */
package com.selvovo.internal.sync.core.persistence;

import org.eclipse.persistence.platform.database.H2Platform;

public enum SyncDatabaseType {

	H2("org.h2.Driver", H2Platform.class.getName());

	private final String driver;
	private final String target;

	SyncDatabaseType(String driver, String target) {
		this.driver = driver;
		this.target = target;
	}

	public String getDriver() {
		return driver;
	}

	public String getTarget() {
		return target;
	}

	public static SyncDatabaseType getDefault() {
		return H2;
	}

}
