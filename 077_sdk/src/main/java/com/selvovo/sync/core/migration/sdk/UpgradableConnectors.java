/*
 * Collects the upgradable connectors that can be created for the given adapter manager and finds
 * the one whose old connector kind matches a repository's kind.
 */
package com.selvovo.sync.core.migration.sdk;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.selvovo.internal.sync.core.SyncAdapterManager;

import javax.inject.Inject;

/**
 * Utility class that can provide an upgradable connector that knows how to upgrade a connector to a new version of
 * Sync.
 */
public class UpgradableConnectors {
    final Iterable<UpgradableConnector> upgradableConnectors;

    @Inject
    UpgradableConnectors(SyncAdapterManager syncAdapterManager) {
        Optional<UpgradableConnector> jira = JiraUpgradableConnector.tryCreate(syncAdapterManager);
        Optional<UpgradableConnector> hpAlm = HpAlmUpgradableConnector.tryCreate(syncAdapterManager);
        Optional<UpgradableConnector> rrc = RrcUpgradableConnector.tryCreate(syncAdapterManager);
        Optional<UpgradableConnector> rtc = RtcUpgradableConnector.tryCreate(syncAdapterManager);
        Optional<UpgradableConnector> sbm = SbmUpgradableConnector.tryCreate(syncAdapterManager);
        Optional<UpgradableConnector> ppm = ClarityPpmUpgradableConnector.tryCreate(syncAdapterManager);
        Optional<UpgradableConnector> tfs = TfsUpgradableConnector.tryCreate(syncAdapterManager);

        // Absent results are dropped, so only creatable connectors remain, in the listed order.
        upgradableConnectors = Optional.presentInstances(ImmutableList.of(jira, hpAlm, rrc, rtc, sbm, ppm, tfs));
    }

    /**
     * Returns the first connector whose old kind equals connectorKind exactly, or absent if none
     * matches.
     */
    public Optional<UpgradableConnector> forOldRepo(final String connectorKind) {
        return Iterables.tryFind(upgradableConnectors, new Predicate<UpgradableConnector>() {
            @Override
            public boolean apply(UpgradableConnector upgradable) {
                return upgradable.oldConnector.getConnector().getConnectorKind().equals(connectorKind);
            }
        });
    }
}
