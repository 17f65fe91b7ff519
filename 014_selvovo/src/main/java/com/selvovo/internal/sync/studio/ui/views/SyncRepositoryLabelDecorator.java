/*
 * Adds to TaskRepository labels a suffix naming the Sync version that the repository's connector
 * kind upgrades to, found through the injected UpgradableConnectors. Other elements keep their
 * labels. Listeners are ignored, and no property change triggers redecoration.
 */
package com.selvovo.internal.sync.studio.ui.views;

import com.google.common.base.Optional;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.sync.core.migration.sdk.UpgradableConnector;
import com.selvovo.sync.core.migration.sdk.UpgradableConnectors;

import javax.inject.Inject;

import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * Decorator for {@link TaskRepository} to provide suffix of what Sync Version it will upgrade to.
 * 
 * 
 */
public class SyncRepositoryLabelDecorator implements ILightweightLabelDecorator {

    @Inject
    private UpgradableConnectors upgradableConnectors;

    public SyncRepositoryLabelDecorator() {
        // Injection runs in the constructor, so the lookup service is ready before the first
        // decorate call.
        SyncModuleContainer.waitForSynchronizerInjector().injectMembers(this);
    }

    @Override
    public void decorate(Object element, IDecoration decoration) {
        if (element instanceof TaskRepository) {
            // The connector kind is the lookup key; an absent result adds no suffix.
            Optional<UpgradableConnector> upgradableConnector = upgradableConnectors.forOldRepo(((TaskRepository) element)
                    .getConnectorKind());
            if (upgradableConnector.isPresent()) {
                decoration.addSuffix(upgradableConnector.get().getSyncVersion());
            }
        }
    }

    @Override
    public void addListener(ILabelProviderListener listener) {
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean isLabelProperty(Object element, String property) {
        // No property change calls for redecoration.
        return false;
    }

    @Override
    public void removeListener(ILabelProviderListener listener) {
    }

}
