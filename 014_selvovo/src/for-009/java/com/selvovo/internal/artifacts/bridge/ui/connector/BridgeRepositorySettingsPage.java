/*
 * Compile-only declaration (not packaged, see 014_selvovo/pom.xml) of the members of 009_selvovo's
 * BridgeRepositorySettingsPage that 014 calls; 009 is not in the build yet. Goes once 009 is.
 */
package com.selvovo.internal.artifacts.bridge.ui.connector;

import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositorySettingsPage;

public abstract class BridgeRepositorySettingsPage extends AbstractRepositorySettingsPage {

	BridgeRepositorySettingsPage() {
		super(null, null, null);
	}

	public native void updateForBranding(String brandingId);
}
