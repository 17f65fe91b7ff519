/*
 * Compile-only declaration (not packaged, see 014_selvovo/pom.xml) of the members of 077_sdk's UpgradableConnectors
 * that 014 calls; 077 is not in the build yet. Goes once 077 is.
 */
package com.selvovo.sync.core.migration.sdk;

import com.google.common.base.Optional;

public class UpgradableConnectors {

	public native Optional<UpgradableConnector> forOldRepo(String connectorKind);
}
