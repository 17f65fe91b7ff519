/*
 * Looks up the connector UI for a sync adapter's connector kind and returns that UI's repository
 * settings page. The page is prefilled with a given repository and adjusted for a branding name
 * when one is passed. Returns null when no connector UI is found or its settings page is not an
 * AbstractRepositorySettingsPage.
 */
package com.selvovo.internal.sync.studio.ui.wizards;

import com.selvovo.internal.artifacts.bridge.ui.connector.BridgeRepositorySettingsPage;
import com.selvovo.internal.sync.core.SyncAdapter;

import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositorySettingsPage;
import org.eclipse.mylyn.tasks.ui.wizards.ITaskRepositoryPage;

public final class SyncWizardsUtil {

    private SyncWizardsUtil() {

    }

    public static AbstractRepositorySettingsPage getRepositorySettingsPage(SyncAdapter syncAdapter,
	    TaskRepository repository, String selectedBranding) {
	AbstractRepositoryConnectorUi connectorUi = TasksUiPlugin.getConnectorUi(syncAdapter.getConnectorKind());
	if (connectorUi != null) {
	    ITaskRepositoryPage settingsPage = connectorUi.getSettingsPage(repository);
	    if (settingsPage instanceof AbstractRepositorySettingsPage) {
		AbstractRepositorySettingsPage repositorySettingsPage = (AbstractRepositorySettingsPage) settingsPage;
		// With a null repository, the page is returned without a repository or version set.
		if (repository != null) {
		    repositorySettingsPage.setRepository(repository);
		    repositorySettingsPage.setVersion(repository.getVersion());
		}

		// Branding applies only to bridge settings pages, and only when a branding name was
		// passed.
		if (settingsPage instanceof BridgeRepositorySettingsPage && selectedBranding != null) {
		    ((BridgeRepositorySettingsPage) settingsPage).updateForBranding(selectedBranding);
		}

		return repositorySettingsPage;
	    }
	}
	return null;
    }
}
