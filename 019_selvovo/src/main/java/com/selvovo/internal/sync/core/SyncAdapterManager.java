/*
 * Registry of SyncAdapter instances keyed by connector kind. The constructor builds one adapter
 * for each repository connector, each inside SafeRunner. A failure for one connector is logged
 * with ERR_INTERNAL, and the remaining connectors still get adapters.
 */
package com.selvovo.internal.sync.core;

import com.google.common.base.Preconditions;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.tasks.core.RepositoryUtils;
import com.selvovo.server.core.logging.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.osgi.util.NLS;

public class SyncAdapterManager {

	private static Logger logger = Logger.getLogger(SyncAdapterManager.class);
	private final Map<String, SyncAdapter> syncAdapters;

	@Inject
	public SyncAdapterManager(final Tasks tasks, final RepositoryAccessManager repositoryAccessManager,
			final SyncTaskJobFactory syncTaskJobFactory) {

		Preconditions.checkNotNull(tasks);
		Preconditions.checkNotNull(repositoryAccessManager);
		Preconditions.checkNotNull(syncTaskJobFactory);
		logger.debug("Creating SyncAdapters.");

		// A concurrent map, so lookups and putSyncAdapter can run on different threads; it rejects
		// null keys and values.
		syncAdapters = new ConcurrentHashMap<String, SyncAdapter>();
		for (final AbstractRepositoryConnector connector : tasks.getRepositoryConnectors()) {
			SafeRunner.run(new ISafeRunnable() {
				public void run() throws Exception {
					// If an adapter could not be loaded, create a base RepositoryConnectorAdapter.
					RepositoryConnectorAdapter connectorAdapter = RepositoryUtils
							.loadRepositoryConnectorAdapter(connector);
					// Falls back to a plain RepositoryConnectorAdapter around the connector when
					// no specialised adapter loads.
					if (connectorAdapter == null) {
						connectorAdapter = new RepositoryConnectorAdapter(connector);
					}
					SyncAdapter syncAdapter = new SyncAdapter(connectorAdapter, tasks,
							repositoryAccessManager, syncTaskJobFactory);
					logger.debug(NLS.bind("Created SyncAdapter for connector: {0}", syncAdapter.getConnectorKind()));
					// If two connectors report the same kind, only the adapter created last is
					// kept.
					syncAdapters.put(syncAdapter.getConnectorKind(), syncAdapter);
				}

				public void handleException(Throwable e) {
					logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e, NLS.bind(
							Messages.SyncAdapterManager_Error_Creating_SyncAdapter_For_X, connector.getConnectorKind())));
				}
			});
		}
	}

	/**
	 * Replaces any adapter already registered for the same connector kind.
	 */
	public void putSyncAdapter(SyncAdapter syncAdapter) {
		syncAdapters.put(syncAdapter.getConnectorKind(), syncAdapter);
	}

	/**
	 * A null kind throws NullPointerException; an unknown kind returns null.
	 */
	public SyncAdapter getSyncAdapter(String connectorKind) {
		Preconditions.checkNotNull(connectorKind);

		return syncAdapters.get(connectorKind);
	}
}
