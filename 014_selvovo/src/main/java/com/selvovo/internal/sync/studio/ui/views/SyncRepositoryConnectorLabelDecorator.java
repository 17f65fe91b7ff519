/*
 * Adds to connector brand and repository connector labels a suffix naming the Sync version that
 * connector kind upgrades to. Both element types are reduced to a connector kind, which is then
 * looked up in the injected UpgradableConnectors; any other element is left undecorated.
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
import org.eclipse.mylyn.internal.tasks.ui.ConnectorBrand;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;

/**
 * Decorator for {@link ConnectorBrand} and {@link AbstractRepositoryConnector} to provide suffix of what Sync Version
 * it will upgrade to.
 * 
 * 
 */
public class SyncRepositoryConnectorLabelDecorator implements ILightweightLabelDecorator {

    @Inject
    private UpgradableConnectors upgradableConnectors;

    public SyncRepositoryConnectorLabelDecorator() {
        // Injection runs in the no-argument constructor, so upgradableConnectors is set before any
        // decorate call.
        SyncModuleContainer.waitForSynchronizerInjector().injectMembers(this);
    }

    @Override
    public void decorate(Object element, IDecoration decoration) {
        if (element instanceof ConnectorBrand) {
            ConnectorBrand brand = (ConnectorBrand) element;
            // A brand is decorated through its connector's kind, so a brand and its connector get
            // the same suffix.
            decorate(decoration, brand.getConnector().getConnectorKind());
        } else if (element instanceof AbstractRepositoryConnector) {
            AbstractRepositoryConnector connector = (AbstractRepositoryConnector) element;
            decorate(decoration, connector.getConnectorKind());
        }
    }

    private void decorate(IDecoration decoration, String connectorKind) {
        // An absent Optional means the kind has no upgrade, and the label is left as it is.
        Optional<UpgradableConnector> upgradableConnector = upgradableConnectors.forOldRepo(connectorKind);
        if (upgradableConnector.isPresent()) {
            decoration.addSuffix(upgradableConnector.get().getSyncVersion());
        }
    }

    /**
     * Listeners are ignored, so this decorator never tells viewers to refresh labels.
     */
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
