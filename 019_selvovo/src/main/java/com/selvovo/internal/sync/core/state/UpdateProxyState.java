/*
 * Copies changes from the source task onto its proxy and writes the proxy through the proxy sync
 * adapter, as one step of a sync state chain. transition computes and applies a
 * SynchronizationPlan, then stores the source–proxy association on the proxy item. The proxy is
 * saved only if the plan or the association changed, or if the proxy has no URL yet. For a new
 * proxy it re-reads the saved item, records baseline and current repository states, re-runs
 * skipped mappings and saves again without attachments. On success it queues attributes that hit
 * non-fatal mapping failures and installs UpdateSourceState; a SyncException in the save block
 * first makes the context forget its proxy state.
 */
package com.selvovo.internal.sync.core.state;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.selvovo.internal.sync.core.RefreshPolicy;
import com.selvovo.internal.sync.core.ServerContext;
import com.selvovo.internal.sync.core.SyncComment;
import com.selvovo.internal.sync.core.SyncContextEvent;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncItem;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.delta.SynchronizationPlan;
import com.selvovo.internal.sync.core.delta.TaskAttributeModel;
import com.selvovo.internal.sync.core.delta.TaskMappingApplicationResult;
import com.selvovo.internal.sync.core.proxystore.ProxyAssociation;
import com.selvovo.internal.sync.core.time.TimeId;
import com.selvovo.internal.sync.core.time.TimeKind;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.util.SyncTaskDataDiff;

import org.eclipse.mylyn.internal.tasks.core.data.TaskDataState;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class UpdateProxyState extends SyncState {

	private static final Logger logger = Logger.getLogger(UpdateProxyState.class);

	public UpdateProxyState() {
		super("Updating Proxy", SyncState.SyncStateStatus.PROCESSING);
	}

	@Override
	public void transition(ISyncContext syncContext, ServerContext serverContext) throws SyncException {

		// Timer marks are set around each adapter call and reset to PROCESSING_ID afterward, so
		// connector time and processing time are tagged apart.
		syncContext.getTimer().mark(TimeId.PROCESSING_ID);

		logSyncItems(syncContext);

		// Synchronize content from the source to the proxy.

		SynchronizationPlan syncPlan = new SynchronizationPlan(syncContext.getSyncStrategy());
		logger.debug("***** Computing synchronization plan (SOURCE --> PROXY)");
		syncPlan.computePlan(serverContext, syncContext);
		logger.debug("***** Applying synchronization plan (SOURCE --> PROXY)");

		syncPlan.apply();

		// Add relationship between source and proxy.

		boolean proxySet = setProxyProxyAssociation(syncContext);
		SynchronizationPlan newSyncPlan;

		// put proxy even if plan doesn't have changes because a proxy
		// association has changed
		boolean proxyItemChanged = (syncPlan.hasChanges() || proxySet);
		String proxyUrl = syncContext.getProxyItem().getItemUrl();

		try {
			// Even with no plan changes and an up-to-date association, a proxy with a null URL is
			// still put, because that is how a new proxy gets created.
			if (proxyItemChanged || proxyUrl == null) { // URL is null if proxy
														// task is a new task

				TaskData proxyCreationTaskData = null;
				if (syncContext.isNewProxy()) {
					serverContext.getSyncContextManager().creatingProxyFor(syncContext.getSourceItem());
					// Copy of the proxy data as mapped, taken before the first put; it later
					// becomes the last-synchronized baseline of the new proxy.
					proxyCreationTaskData = TaskDataState.createCopy(syncContext.getProxyItem().getTaskData());
				}

				// save the proxy

				syncContext.getTimer().mark(TimeId.PROXY_CONNECTOR_ID);
				logger.debug("Putting proxy.");
				// The returned URL is the first URL a new proxy has, and it is what the refresh
				// and context map below use.
				proxyUrl = syncContext.getProxySyncAdapter().putSyncItem(
						syncContext.getSyncStrategy().getTargetMetadata().getUrl(), syncContext.getProxyItem(),
						syncContext.getChangedAttributes(syncContext.getProxyItem()));
				syncContext.getTimer().mark(TimeId.PROCESSING_ID);
				addSyncItemsToPersonMonitor(syncContext, serverContext);
				syncContext.proxySubmitted();

				// we are now past the point where a sync can be aborted (e.g.
				// due to changes
				// being made to the proxy while the sync is in process)
				recordSynchronizedComments(syncContext, serverContext);

				if (syncContext.isNewProxy()) {
					// Map the new proxy URL to this context.
					serverContext.getSyncContextManager().updateContextMap(proxyUrl, syncContext);

					syncContext.getTimer().mark(TimeId.PROXY_CONNECTOR_ID);
					// Reloads the just-created proxy from the server with RefreshPolicy.Refresh,
					// replacing the local item that had no URL.
					SyncItem newProxyItem = createSyncItem(syncContext.getProxySyncAdapter(), proxyUrl,
							RefreshPolicy.Refresh, syncContext.getSyncStrategy().isCommentSyncEnabled(), syncContext
									.getSyncStrategy().getTargetMetadata().getCommentContentType());

					logNewProxyItem(newProxyItem);
					syncContext.setProxyItem(newProxyItem);
					syncContext.getTimer().mark(TimeId.PROCESSING_ID);

					// We are now backed by a real proxy, so let's register
					// things correctly.
					ITask proxyTask = syncContext.computeProxyTask();
					// Must run before setLastSynchronizedState so the baseline also holds the
					// empty attributes that mapping added, which the pre-put copy lacks.
					addNewEmptyAttributes(syncContext, proxyCreationTaskData);
					serverContext.getStateManager().setLastSynchronizedState(proxyTask, proxyCreationTaskData);
					serverContext.getStateManager().setCurrentRepositoryState(proxyTask,
							syncContext.getProxyItem().getTaskData());
					// Run again on the refreshed item; OR-ing the results makes the validation
					// below run if either call changed the association.
					boolean proxySetAgain = setProxyProxyAssociation(syncContext); // force
																					// creation
																					// of
																					// proxy
																					// to
																					// proxy
																					// attribute
					proxySet = (proxySet || proxySetAgain);

					// Now scan for items that might need to be copied again
					logger.debug("** Recomputing synchronization plan (source -> proxy)");
					// Re-runs only the mappings that the first plan skipped, now that the proxy
					// exists on the server.
					newSyncPlan = syncPlan.computePlanSkippedMappings(serverContext, syncContext);
					if (newSyncPlan.hasChanges()) {
						logger.debug("** Applying synchronization plan (source -> proxy)");
						newSyncPlan.apply();
					} else {
						logger.debug("** No additional changes");
					}

					// Save without attachments
					syncContext.getTimer().mark(
							new TimeId(syncContext.getSyncStrategy().getTargetMetadata().getId(), TimeKind.CONNECTOR_CALL));
					// Second save of the refreshed item, sending only its changed attributes and
					// no attachments.
					syncContext
							.getProxySyncAdapter()
							.putSyncItemNoAttachments(
									syncContext.getSyncStrategy().getTargetMetadata().getUrl(),
									newProxyItem,
									syncContext.getChangedAttributes(newProxyItem));
					addSyncItemsToPersonMonitor(syncContext, serverContext);
					syncContext.getTimer().mark(TimeId.PROCESSING_ID);

					// Store these changes.
					serverContext.getStateManager().setCurrentRepositoryState(proxyTask,
							syncContext.getProxyItem().getTaskData());

					// mark source task as synchronized
					serverContext.getStateManager().markAsSynchronized(syncContext.computeSourceTask());

					// We are all done with the write to the new proxy
					serverContext.getEventBus().post(
							new SyncContextEvent(syncContext, SyncContextEvent.SyncContextEventKind.PROXY_CREATED));

					// Failures from the second plan are queued here; failures from the first plan
					// are queued after the try block.
					for (TaskAttribute sourceAttribute : newSyncPlan
							.getSkippedSourceAttributes(TaskMappingApplicationResult.SKIPPED_NON_FATAL_MAPPING_FAILURE)) {
						syncContext.getSyncAgainPendingContext().syncSourceAttributeAgain(sourceAttribute.getId());
					}
				} else {
					// Existing proxy: only the stored current repository state is refreshed after
					// the put.
					serverContext.getStateManager().setCurrentRepositoryState(syncContext.computeProxyTask(),
							syncContext.getProxyItem().getTaskData());
				}
			} else {
				logger.debug("No changed attributes. Skipped saving proxy task.");
			}

			// Checked on every path, including a skipped save, so no later state runs with a proxy
			// that has no URL.
			if (syncContext.getProxyItem().getItemUrl() == null) {
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL,
						Messages.UpdateProxyState_Could_not_get_proxy_URL));
			}

			// Sanity check that we're storing our correlation properly.
			if (proxySet) {
				validateProxyProxyAssociation(syncContext);
			}
		} catch (SyncException e) {
			// Only SyncException is caught; the proxy state is dropped and the same exception
			// propagates unchanged.
			syncContext.forgetProxyState();
			throw e;
		}

		// Reached only if the try block succeeded, so a failed save queues nothing.
		for (TaskAttribute sourceAttribute : syncPlan
				.getSkippedSourceAttributes(TaskMappingApplicationResult.SKIPPED_NON_FATAL_MAPPING_FAILURE)) {
			syncContext.getSyncAgainPendingContext().syncSourceAttributeAgain(sourceAttribute.getId());
		}

		// inform unit tests we reached this point before transitioning
		finishContext(syncContext);

		// Go to the next state
		syncContext.setSyncState(new UpdateSourceState());
	}

	@VisibleForTesting
	void finishContext(ISyncContext syncContext) {
		syncContext.clearSourceAttributesToIgnore();
	}

	private void logNewProxyItem(SyncItem newProxyItem) {
		String proxyItemText = newProxyItem.toString();
		logger.trace("--begin new proxy--");
		logger.trace(proxyItemText);
		logger.trace("--end new proxy--");
	}

	/**
	 * Adds to the baseline snapshot each attribute that the diff reports, that the snapshot lacks,
	 * and that has no value in the current proxy data. For example, an empty "priority" missing
	 * from the snapshot is deep-copied into it, while a missing "status" holding "open" is not.
	 * proxyCreationTaskData must not be null; it is set only when isNewProxy is true, and that is
	 * the only path that calls this method.
	 */
	protected void addNewEmptyAttributes(ISyncContext syncContext, TaskData proxyCreationTaskData) {
		// Record any new empty attributes that got created from mapping.

		SyncTaskDataDiff diff = new SyncTaskDataDiff(syncContext.getProxyItem().getTaskData(), proxyCreationTaskData);
		for (String newAttributeId : diff) {
			if (proxyCreationTaskData.getRoot().getAttribute(newAttributeId) == null) {
				TaskAttribute newAttribute = syncContext.getProxyItem().getTaskData().getRoot()
						.getAttribute(newAttributeId);
				if (!newAttribute.hasValue()) {
					proxyCreationTaskData.getRoot().deepAddCopy(newAttribute);
				}
			}
		}
	}

	/**
	 * The association store comes from the paired strategy, the same store
	 * validateProxyProxyAssociation reads back from. A changed attribute is reported through
	 * attributeChanged with an empty model.
	 */
	private boolean setProxyProxyAssociation(ISyncContext syncContext) throws SyncException {
		ProxyAssociation proxyProxyAssociation = ProxyAssociation.create(syncContext.getSourceItem(),
				syncContext.getProxyItem());
		Optional<TaskAttribute> changedProxyAttribute = syncContext.getSyncStrategy().getPairedStrategy()
				.getProxyAssociationStore()
				.setProxyAssociation(syncContext.getProxyItem(), proxyProxyAssociation);
		if (changedProxyAttribute.isPresent()) {
			logger.debug("Proxy task's proxy association updated on attribute "
					+ changedProxyAttribute.get().getId());

			syncContext.attributeChanged(syncContext.getProxyItem().getTaskData(),
					TaskAttributeModel.empty(changedProxyAttribute.get()));
			return true;
		}

		logger.debug("Proxy task's proxy association already up-to-date.");
		return false;
	}

	/**
	 * A missing stored association only logs; a stored one that differs from the expected
	 * association throws ERR_CORRUPTED_PROXY with the stored value, the proxy URL and the expected
	 * value.
	 */
	protected void validateProxyProxyAssociation(ISyncContext syncContext) throws SyncException {
		ProxyAssociation proxyProxyAssociation = ProxyAssociation.create(syncContext.getSourceItem(),
				syncContext.getProxyItem());
		Optional<ProxyAssociation> retrievedProxyProxyAssociation = syncContext.getSyncStrategy()
				.getPairedStrategy().getProxyAssociationStore().getProxyAssociation(syncContext.getProxyItem());
		if (!retrievedProxyProxyAssociation.isPresent()) {
			logger.debug("Proxy task's persisted proxy association is non existant, unable to perform validation of proxy task's proxy association.");
		} else if (!proxyProxyAssociation.equals(retrievedProxyProxyAssociation.get())) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CORRUPTED_PROXY,
					retrievedProxyProxyAssociation.get().toString(), syncContext.getProxyItem().getItemUrl(),
					proxyProxyAssociation.toString()));
		}
	}

	/**
	 * Each comment copied from the source is recorded against the source item through the comment
	 * marker.
	 */
	private void recordSynchronizedComments(ISyncContext syncContext, ServerContext serverContext) {

		for (SyncComment c : syncContext.getCopiedComments(syncContext.getSourceItem())) {
			serverContext.getCommentMarker().recordSynchronizedComment(syncContext.getSourceItem(), c);
		}
	}
}
