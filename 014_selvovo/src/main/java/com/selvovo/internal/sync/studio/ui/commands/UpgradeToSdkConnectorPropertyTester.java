/*
 * Property tester that enables SDK upgrade commands for a repository. It answers true only when
 * upgrades are allowed on the command line, the property name matches and the receiver's connector
 * kind has a registered upgrade.
 */
package com.selvovo.internal.sync.studio.ui.commands;

import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.studio.ui.SyncCommandLineArgs;
import com.selvovo.sync.core.migration.sdk.UpgradableConnectors;

import javax.inject.Inject;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * Tests if the provided {@link TaskRepository} can be upgraded to a Tasktop SDK connector.
 */
public class UpgradeToSdkConnectorPropertyTester extends PropertyTester {

	/**
	 * This must match the property name used by expressions that reference this tester, or test
	 * returns false.
	 */
	private static final String PROPERTY_SUPPORTS_SDK_UPGRADE = "supportsSdkUpgrade"; //$NON-NLS-1$
	@Inject
	private UpgradableConnectors upgradableConnectors;

	public UpgradeToSdkConnectorPropertyTester() {
		// The injector returned here fills the @Inject field, so upgradableConnectors is set
		// before test can run.
		SyncModuleContainer.waitForSynchronizerInjector().injectMembers(this);
	}

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		// All three conditions must hold. Any other property, a non-repository receiver or
		// disabled upgrades yield false, and args and expectedValue are ignored.
		if (SyncCommandLineArgs.canUpgrade() && PROPERTY_SUPPORTS_SDK_UPGRADE.equals(property)
				&& receiver instanceof TaskRepository) {
			TaskRepository repo = (TaskRepository) receiver;
			// True when an upgrade exists for the repository's current connector kind.
			return upgradableConnectors.forOldRepo(repo.getConnectorKind()).isPresent();
		}
		return false;
	}
}
