/*
 * Wizard for creating a query from scratch: with no existing query, the user first picks a search
 * type, then fills in its definition on the second page.
 */
package com.selvovo.internal.artifacts.bridge.ui.connector.query;

import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;

import org.eclipse.mylyn.tasks.core.TaskRepository;

public class NewBridgeQueryWizard extends BridgeQueryWizard {

    public NewBridgeQueryWizard(TaskRepository repository, BridgeRepositoryConnector bridgeConnector) {
        super(repository, bridgeConnector, null);
    }

    @Override
    public void addPages() {
        addPage(getSearchTypePage());
        addPage(getSearchDefinitionPage());
    }
}
