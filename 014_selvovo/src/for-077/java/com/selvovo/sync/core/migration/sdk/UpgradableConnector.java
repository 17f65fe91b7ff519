/*
 * Compile-only declaration (not packaged, see 014_selvovo/pom.xml) of the members of 077_sdk's UpgradableConnector
 * that 014 calls; 077 is not in the build yet. Goes once 077 is.
 */
package com.selvovo.sync.core.migration.sdk;

public abstract class UpgradableConnector {

	public abstract String getSyncVersion();
}
