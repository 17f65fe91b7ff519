package com.selvovo.internal.sync.core.state;

import com.google.common.base.Optional;
import com.selvovo.internal.sync.core.RefreshPolicy;
import com.selvovo.internal.sync.core.ServerContext;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncContextEvent;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncItem;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.model.sync.RepositoryUrlStore;
import com.selvovo.internal.sync.core.proxystore.ProxyAssociation;
import com.selvovo.internal.sync.core.time.TimeId;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.TaskSyncStrategy;
import com.selvovo.sync.core.matcher.SyncMatchModule;
import com.selvovo.sync.core.util.StringUtil;
import com.selvovo.sync.core.util.SyncLogUtil;

import org.apache.commons.lang.ObjectUtils;
import org.eclipse.osgi.util.NLS;

/**
 * Refresh the proxy as necessary and associate it with the sync context
 * 
 */
public class RefreshProxyState extends SyncState {
	private static final Logger logger = Logger.getLogger(RefreshProxyState.class);

	public RefreshProxyState() {
		super("Refreshing Proxy", SyncStateStatus.PROCESSING);
	}

	/* (non-Javadoc)
	 * @see com.selvovo.internal.sync.core.state.SyncState#transition(com.selvovo.internal.sync.core.state.ISyncContext, com.selvovo.internal.sync.core.ServerContext)
	 */
	@Override
	public void transition(ISyncContext syncContext, ServerContext serverContext) throws SyncException {
		syncContext.getTimer().mark(TimeId.PROCESSING_ID);
		String proxyUrl = getProxyUrl(syncContext, serverContext);

		// if the proxy is being processed by some other SyncContext, post a discard event and stop;
		// otherwise re-key the context map with the proxy url. If the proxy was not found, this is okay.
		synchronized (RefreshProxyState.class) {
			// The check and the re-key run under a class-wide lock, so two contexts cannot both
			// see the proxy as free and claim it. A null proxy URL claims nothing.
			if (proxyUrl != null) {
				// A context that already owns the proxy URL in the map is not discarded; only a
				// different context is.
				if (serverContext.getSyncContextManager().isBeingProcessed(proxyUrl)
						&& serverContext.getSyncContextManager().findSyncContext(proxyUrl, null) != syncContext) {
					logger.debug("Discarding SyncContext because proxy task (" + proxyUrl
							+ ") is already being processed");
					serverContext.getEventBus().post(
							new SyncContextEvent(syncContext, SyncContextEvent.SyncContextEventKind.DISCARDED));
					syncContext.setSyncState(new DoneState(SyncStateStatus.ALREADY_SYNCING));
					return;
				}
				logger.debug("Updating SyncContextManager map for proxy task " + proxyUrl);
				// re-key the proxy.
				serverContext.getSyncContextManager().updateContextMap(proxyUrl, syncContext);
			}

		}
		// If either of us is in pending, then pull us out of it
		serverContext.getSyncContextManager().unblockIfPossible(proxyUrl, syncContext.computeSourceTask().getUrl());

		// Now get the source and check the proxyUrl
		final SyncItem sourceItem = syncContext.getSourceItem();
		final TaskSyncStrategy syncStrategy = syncContext.getSyncStrategy();

		final SyncItem proxyItem;
		if (proxyUrl != null) {
			// Connector time is bracketed by PROXY_CONNECTOR_ID and PROCESSING_ID marks so the
			// adapter call is timed separately.
			syncContext.getTimer().mark(TimeId.PROXY_CONNECTOR_ID);
			// The repository is refreshed only when the context asks for it; PendingState sets
			// this flag before a context goes pending. Otherwise the local copy is used.
			RefreshPolicy refreshPolicy = syncContext.needsProxyRefresh() ? RefreshPolicy.Refresh
					: RefreshPolicy.Local;
			logger.debug("Refreshing proxy task using proxy association: " + proxyUrl);
			proxyItem = createSyncItem(syncContext.getProxySyncAdapter(), proxyUrl, refreshPolicy,
					syncStrategy.isCommentSyncEnabled(), syncStrategy.getTargetMetadata().getCommentContentType());
			syncContext.getTimer().mark(TimeId.PROCESSING_ID);

			if (proxyItem == null) {
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL,
						Messages.RefreshProxyState_Missing_proxy_task));
			}
			// error out sync immediately if the proxy task does not match the task mapping
			if (!syncStrategy.getPairedStrategy().matches(proxyItem.getTaskData(), new SyncMatchModule())) {
				// A mismatch with the paired strategy fails the sync before the backlink is
				// checked.
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION,
						"Proxy task does not match task mapping " + syncStrategy.getId() + ":"
								+ syncStrategy.getDisplayName()));
			}

			logger.debug("Proxy task matches task mapping " + syncStrategy.getId() + ":"
					+ syncStrategy.getDisplayName());

			// check that the proxy task links back to the source task
			validateBacklink(syncContext, serverContext, sourceItem, proxyItem);

			// everything is fine
		} else {
			// With no known proxy, a new one is created only if the source's proxy creation
			// trigger accepts the source item. Otherwise the source is marked synchronized and the
			// context ends as ABORTED.
			boolean createProxy = syncStrategy.getSourceMetadata().getProxyCreationTrigger()
					.isEligibleForProxy(sourceItem);
			if (!createProxy) {
				logger.debug("Proxy task creation cancelled by proxy creation strategy.");
				serverContext.getStateManager().markAsSynchronized(syncContext.computeSourceTask());

				syncContext.setSyncState(new DoneState(SyncStateStatus.ABORTED));
				return;
			}
			syncContext.getTimer().mark(TimeId.PROXY_CONNECTOR_ID);
			proxyItem = syncContext.getProxySyncAdapter().createSyncItem(syncStrategy.getTargetMetadata());
			syncContext.getTimer().mark(TimeId.PROCESSING_ID);
		}
		syncContext.setProxyItem(proxyItem);

		// Repository state is stored only for an item that has both a URL and task data.
		if (proxyItem.getItemUrl() != null && proxyItem.getTaskData() != null) {
			serverContext.getStateManager().setCurrentRepositoryState(syncContext.computeProxyTask(),
					proxyItem.getTaskData());
		}

		logger.logStatus(new SyncStatus(SyncStatusCode.INFO_INTERNAL, NLS.bind(
				Messages.RefreshProxyState_Using_Proxy_X_to_Y,
				SyncLogUtil.logIdentity(syncContext.getSourceItem().getTaskData()),
				SyncLogUtil.logIdentity(syncContext.getProxyItem().getTaskData()))));

		syncContext.setSyncState(new UpdateProxyState());
	}

	/**
	 * Resolution order: the store association, dropped if its source id mismatches; then the
	 * server-rename repair; then the forced database override; and last, if still null, database
	 * repair when enabled. Returns null when nothing is found.
	 */
	protected String getProxyUrl(ISyncContext syncContext, ServerContext serverContext) throws SyncException {
		// attempt to read the proxy store
		Optional<ProxyAssociation> proxyAssociation = syncContext.getSyncStrategy().getProxyAssociationStore()
				.getProxyAssociation(syncContext.getSourceItem());

		if (proxyAssociation.isPresent()) {
			proxyAssociation = processSourceId(syncContext, proxyAssociation.get());
		}
		String proxyUrl = null;
		if (proxyAssociation.isPresent()) {
			proxyUrl = proxyAssociation.get().getProxyUrl();
			logger.debug("Found proxy association in proxy association store: " + proxyUrl);

			// Repair server URL if supported
			if (syncContext.getProxySyncAdapter().supportsServerRename()) {
				String oldUrl = syncContext.getProxySyncAdapter().getRepositoryUrlFromTaskUrl(proxyUrl);
				String currentUrl = syncContext.getSyncStrategy().getTargetMetadata().getUrl();
				if (!StringUtil.areURLsEqual(oldUrl, currentUrl)) {
					proxyUrl = updateProxyUrl(syncContext, serverContext, syncContext.getProxySyncAdapter(),
							currentUrl, proxyUrl, oldUrl);
				}
			}
			if (proxyUrl != null && syncContext.getSyncStrategy().getSourceMetadata().isForceUpdateProxyStoreFromDB()) {
				String dbProxyUrl = repairProxyUrl(serverContext, syncContext.getSourceUrl());
				// The database value replaces the store value only when it exists and differs by
				// URL comparison.
				if (dbProxyUrl != null && !StringUtil.areURLsEqual(dbProxyUrl, proxyUrl)) {
					logger.debug(String.format("Forcing update of proxy url from db value. Migrating from [%s] to [%s].",
							syncContext.getSourceUrl(), dbProxyUrl));
					proxyUrl = dbProxyUrl;
				}
			}
		}
		// if no proxy url exists, attempt to repair by looking at sync context db
		if (proxyUrl == null) {
			String proxyUrlFromContextDB = repairProxyUrl(serverContext, syncContext.getSourceUrl());
			if (proxyUrlFromContextDB != null) {
				// With repair disabled, the database value is only logged, and null is returned.
				if (!serverContext.getMetadata().isRepairProxyAssociations()) {
					logger.debug("NOT repairing source task's proxy association: source=" + syncContext.getSourceUrl()
							+ " ignored repaired proxy association=" + proxyUrlFromContextDB);
				} else {
					logger.debug("Repaired source task's proxy association: source=" + syncContext.getSourceUrl()
							+ " repaired proxy association=" + proxyUrlFromContextDB);
					proxyUrl = proxyUrlFromContextDB;
				}
			}
		}
		return proxyUrl;

	}

	/**
	 * Validates the given proxy association by comparing the source task id with the id mentioned in the proxy
	 * association.
	 */
	protected Optional<ProxyAssociation> processSourceId(ISyncContext syncContext, ProxyAssociation proxyAssociation) {

		// getSourceId must be non-null here. An empty id is accepted unchecked, and only a
		// non-empty id that differs from the source task id makes the association absent.
		if (proxyAssociation.getSourceId().isEmpty()) {
			// no source id means the proxy association cannot be validated
			logger.debug(SyncLogUtil.logIdentity(syncContext.getSourceItem().getTaskData())
					+ " has empty proxy association source task id, treating as valid");
		} else if (!proxyAssociation.getSourceId().equals(syncContext.getSourceItem().getTaskId())) {
			logger.debug(SyncLogUtil.logIdentity(syncContext.getSourceItem().getTaskData())
					+ " has incorrect proxy association source task id: " + proxyAssociation.getSourceId()
					+ ", treating as having no proxy association");

			return Optional.absent();
		}

		return Optional.of(proxyAssociation);
	}

	/**
	 * Rewrites oldTaskUrl onto newUrl only if the repository-url store for newUrl lists oldUrl as
	 * a previous URL. The task id is taken from the old task URL. In every other case oldTaskUrl
	 * is returned unchanged.
	 */
	protected String updateProxyUrl(ISyncContext syncContext, ServerContext serverContext,
			SyncAdapter syncAdapter, String newUrl, String oldTaskUrl, String oldUrl) {

		RepositoryUrlStore store = serverContext.getSyncModel().getRepositoryUrlStore(newUrl);

		if (store == null) {
			logger.debug("NOT updating proxy association " + oldTaskUrl + " , no matching repository-url element");
			return oldTaskUrl;
		}

		if (store.containsPreviousUrl(oldUrl)) {
			String id = syncAdapter.getTaskIdFromTaskUrl(oldTaskUrl);
			String newTaskUrl = syncAdapter.getTaskUrl(newUrl, id);

			logger.debug("Updated proxy association from " + oldTaskUrl + " to " + newTaskUrl);
			return newTaskUrl;
		} else {
			logger.debug("NOT updating proxy association " + oldTaskUrl + ", it does not match current repository URL "
					+ newUrl);
			return oldTaskUrl;
		}
	}

	/**
	 * The persisted record is looked up by the given URL, which may be either side of a pair, and
	 * the other side's URL is returned. Returns null when there is no record or neither URL
	 * matches.
	 */
	protected String repairProxyUrl(ServerContext serverContext, String sourceTaskUrl) throws SyncException {
		SyncContextModel syncContext = serverContext.getPersistenceManager().getSyncContextPersistenceStore()
				.getSyncContext(sourceTaskUrl);
		if (syncContext != null) {
			if (StringUtil.areURLsEqual(sourceTaskUrl, syncContext.getSourceUrl())) {
				// I'm the source. Return proxy URL.
				return syncContext.getProxyUrl();
			} else if (StringUtil.areURLsEqual(sourceTaskUrl, syncContext.getProxyUrl())) {
				// I'm the proxy. Return source URL.
				return syncContext.getSourceUrl();
			}
		}
		return null;
	}

	/**
	 * Validates the proxy task's backlink against the source item. Returns the proxy task's backlink if it is valid or
	 * null
	 * @throws SyncException
	 */
	protected String validateBacklink(ISyncContext syncContext, ServerContext serverContext, SyncItem sourceItem,
			SyncItem proxyItem) throws SyncException {
		// now lookup the best proxy association for the proxy task
		final TaskSyncStrategy syncStrategy = syncContext.getSyncStrategy();
		// This is the paired strategy's store, so the association read here is the proxy task's
		// link back to its source.
		Optional<ProxyAssociation> proxyAssociation = syncStrategy.getPairedStrategy()
				.getProxyAssociationStore().getProxyAssociation(proxyItem);

		// Repair server URL if supported
		if (syncContext.getSourceSyncAdapter().supportsServerRename()) {
			String currentUrl = syncStrategy.getSourceMetadata().getUrl();
			if (proxyAssociation.isPresent()) {
				String proxyRepositoryUrl = proxyAssociation.get().getProxyUrl();
				String oldUrl = syncContext.getSourceSyncAdapter().getRepositoryUrlFromTaskUrl(proxyRepositoryUrl);
				if (!StringUtil.areURLsEqual(oldUrl, currentUrl)) {
					proxyRepositoryUrl = updateProxyUrl(syncContext, serverContext,
							syncContext.getSourceSyncAdapter(), currentUrl, proxyRepositoryUrl, oldUrl);
					// Only the URL changes; connector kind and source id are kept from the stored
					// association.
					proxyAssociation = Optional.of(new ProxyAssociation(proxyRepositoryUrl, proxyAssociation.get()
							.getProxyConnectorKind(), proxyAssociation.get().getSourceId()));
				}
			}
		}

		// if allowed, attempt to update the association from sync context db.
		if (proxyAssociation.isPresent()
				&& syncContext.getSyncStrategy().getTargetMetadata().isForceUpdateProxyStoreFromDB()) {
			String dbProxyUrl = repairProxyUrl(serverContext, proxyItem.getItemUrl());
			if (dbProxyUrl != null && !StringUtil.areURLsEqual(proxyAssociation.get().getProxyUrl(), dbProxyUrl)) {
				logger.debug(String.format("Force updated proxy backlink on [%s] to [%s].", sourceItem.getItemUrl(),
						dbProxyUrl));
				// The forced association takes its connector kind from the proxy adapter and its
				// source id from the source item.
				proxyAssociation = Optional.of(new ProxyAssociation(dbProxyUrl, syncContext.getProxySyncAdapter()
						.getConnectorKind(), sourceItem.getTaskId()));
			}
		}

		// now check the proxy task's proxy association
		if (!proxyAssociation.isPresent()) {
			// no proxy association, is ok.
			logger.debug("Proxy task has no proxy association (no backlink)");
			// The return value is null without a backlink and the backlink URL when it is valid.
			// transition ignores it.
			return null;
		} else if (!ObjectUtils.equals(sourceItem.getItemUrl(), proxyAssociation.get().getProxyUrl())) {
			// proxy association is invalid, error out sync immediately to avoid a mess
			syncContext.setProxyItem(proxyItem);
			// ObjectUtils.equals treats two nulls as equal, so a null source URL and a null
			// backlink pass.
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INVALID_BACKLINK, sourceItem.getItemUrl(),
					proxyItem.getItemUrl(), proxyAssociation.get().getProxyUrl()));
		} else {
			// proxy association is valid
			logger.debug("Proxy task's proxy association (backlink) is valid");
			return proxyAssociation.get().getProxyUrl();
		}
	}
}
