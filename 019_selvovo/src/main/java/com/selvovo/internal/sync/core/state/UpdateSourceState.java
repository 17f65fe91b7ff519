/*
 * Copies changes from the proxy back to the source task and writes the source through the source
 * sync adapter, as the step after UpdateProxyState. The plan uses the paired strategy and runs on
 * a ReverseSyncContext wrapping the same context. The source is saved only if the plan or the
 * source's association changed. Mapped source attributes that differ from the pre-put snapshot
 * after the save are queued in the sync-again context, and attributes that hit non-fatal mapping
 * failures are queued as proxy attributes in the pending context. The context then moves to
 * CommentStateUpdateState.
 */
package com.selvovo.internal.sync.core.state;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.selvovo.internal.sync.core.ServerContext;
import com.selvovo.internal.sync.core.SyncComment;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.delta.SynchronizationPlan;
import com.selvovo.internal.sync.core.delta.TaskAttributeModel;
import com.selvovo.internal.sync.core.delta.TaskMappingApplicationResult;
import com.selvovo.internal.sync.core.proxystore.ProxyAssociation;
import com.selvovo.internal.sync.core.time.TimeId;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.TaskSyncStrategy;
import com.selvovo.sync.core.util.SyncLogUtil;
import com.selvovo.sync.core.util.SyncTaskDataDiff;

import java.util.Set;

import org.eclipse.mylyn.internal.tasks.core.data.TaskDataState;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;

public class UpdateSourceState extends SyncState {

	private static final Logger logger = Logger.getLogger(UpdateSourceState.class);

	public UpdateSourceState() {
		super("Updating Source", SyncState.SyncStateStatus.PROCESSING);
	}

	@Override
	public void transition(ISyncContext syncContext, ServerContext serverContext) throws SyncException {

		syncContext.getTimer().mark(TimeId.PROCESSING_ID);

		TaskSyncStrategy sourceToProxySyncStrategy = syncContext.getSyncStrategy();
		// Synchronize changes from the proxy to the source task repository.

		TaskSyncStrategy proxyToSourceSyncStrategy = sourceToProxySyncStrategy.getPairedStrategy();
		// Without a paired strategy there is no proxy-to-source direction, so the sync fails with
		// ERR_CONFIGURATION naming both tasks.
		if (proxyToSourceSyncStrategy == null) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, NLS.bind(
					Messages.UpdateSourceState_Could_not_find_sync_strategy_for_X_to_Y,
					SyncLogUtil.logIdentity(syncContext.getProxyItem().getTaskData()),
					SyncLogUtil.logIdentity(syncContext.getSourceItem().getTaskData()))));
		}

		// The plan is computed against the reversed context for the PROXY --> SOURCE direction.
		ISyncContext reversedContext = new ReverseSyncContext(syncContext);
		SynchronizationPlan syncPlan = new SynchronizationPlan(proxyToSourceSyncStrategy);
		logger.debug("***** Computing synchronization plan (PROXY --> SOURCE)");
		syncPlan.computePlan(serverContext, reversedContext);
		logger.debug("***** Applying synchronization plan (PROXY --> SOURCE)");
		syncPlan.apply();

		// Uses the forward strategy's association store, where UpdateProxyState uses the paired
		// strategy's store.
		boolean proxySet = setSourceProxyAssociation(syncContext);

		// Unlike the proxy step, there is no null-URL case: the source is written only when
		// something changed.
		boolean sourceItemChanged = (syncPlan.hasChanges() || proxySet);
		if (sourceItemChanged) {
			logger.debug("Saving source task.");
			syncContext.getTimer().mark(TimeId.SOURCE_CONNECTOR_ID);

			// Snapshot taken before the put so that markAttributesForSyncAgain can detect what
			// differs in the source data after submission.
			TaskData taskDataBeforeSubmission = TaskDataState.createCopy(syncContext.getSourceItem().getTaskData());
			syncContext.getSourceSyncAdapter().putSyncItem(
					syncContext.getSyncStrategy().getSourceMetadata().getUrl(), syncContext.getSourceItem(),
					syncContext.getChangedAttributes(syncContext.getSourceItem()));

			// Must follow the put and use the snapshot taken just before it; without this,
			// differences found after the put would not be queued for another sync.
			markAttributesForSyncAgain(syncContext, sourceToProxySyncStrategy, taskDataBeforeSubmission);
			syncContext.getTimer().mark(TimeId.PROCESSING_ID);
			addSyncItemsToPersonMonitor(syncContext, serverContext);
			syncContext.sourceSubmitted();

			// we are now past the point where a sync can be aborted (e.g. due
			// to changes
			// being made to the proxy while the sync is in process)
			for (SyncComment c : syncContext.getCopiedComments(syncContext.getProxyItem())) {
				serverContext.getCommentMarker().recordSynchronizedComment(syncContext.getSourceItem(), c);
			}
		} else {
			logger.debug("No changes to source task.");
		}

		// Sanity check that we're storing our correlation properly.
		if (proxySet) {
			// Runs only when this transition wrote the source association.
			validateSourceProxyAssociation(syncContext);

		}

		// The plan ran on the reversed context, so its skipped attributes are queued with
		// syncProxyAttributeAgain rather than the source-side method used in UpdateProxyState.
		for (TaskAttribute sourceAttribute : syncPlan
				.getSkippedSourceAttributes(TaskMappingApplicationResult.SKIPPED_NON_FATAL_MAPPING_FAILURE)) {
			syncContext.getSyncAgainPendingContext().syncProxyAttributeAgain(sourceAttribute.getId());
		}

		// inform unit tests we reached this point
		finishContext(syncContext);

		// Go to the next state
		syncContext.setSyncState(new CommentStateUpdateState());
	}

	/**
	 * Stores the association built from proxy and source on the source item. A changed attribute
	 * is reported as changed so that the put sends it, and the method returns true.
	 */
	private boolean setSourceProxyAssociation(ISyncContext syncContext) throws SyncException {
		ProxyAssociation sourceProxyAssociation = ProxyAssociation.create(syncContext.getProxyItem(),
				syncContext.getSourceItem());
		Optional<TaskAttribute> sourceAssocAttr = syncContext.getSyncStrategy().getProxyAssociationStore()
				.setProxyAssociation(syncContext.getSourceItem(), sourceProxyAssociation);

		if (sourceAssocAttr.isPresent()) {
			logger.debug("Source task's proxy association updated on attribute "
					+ sourceAssocAttr.get().getId());

			syncContext.attributeChanged(syncContext.getSourceItem().getTaskData(),
					TaskAttributeModel.empty(sourceAssocAttr.get()));
			return true;
		}

		logger.debug("Source task's proxy association already up-to-date.");
		return false;
	}

	/**
	 * Compares the post-put source data with the snapshot over the forward strategy's attribute
	 * mappings. For example, if a mapped "status" differs from the snapshot after the put,
	 * "status" is queued in the sync-again context. An empty diff queues nothing.
	 */
	private void markAttributesForSyncAgain(ISyncContext syncContext, TaskSyncStrategy sourceToProxySyncStrategy,
			TaskData taskDataBeforeSubmission) {
		Set<String> changedMappedAttributes = new SyncTaskDataDiff(syncContext.getSourceItem().getTaskData(),
				taskDataBeforeSubmission, sourceToProxySyncStrategy.getAttributeMappings()).getChangedAttributeIds();
		if (!changedMappedAttributes.isEmpty()) {
			logger.debug("Changes discovered on source attribute during submission that will require another synchronization.");
			for (String attributeId : changedMappedAttributes) {
				logger.debug("Source attribute changed since refresh: " + attributeId);
				syncContext.getSyncAgainContext().syncSourceAttributeAgain(attributeId);
			}
		}
	}

	/**
	 * A missing stored association only logs; a differing one throws ERR_CORRUPTED_PROXY with the
	 * stored value, the source URL and the expected value.
	 */
	protected void validateSourceProxyAssociation(ISyncContext syncContext) throws SyncException {
		ProxyAssociation sourceProxyAssociation = ProxyAssociation.create(syncContext.getProxyItem(),
				syncContext.getSourceItem());
		Optional<ProxyAssociation> retrievedSourceProxyAssociation = syncContext.getSyncStrategy()
				.getProxyAssociationStore().getProxyAssociation(syncContext.getSourceItem());

		if (!retrievedSourceProxyAssociation.isPresent()) {
			logger.debug("Source task's persisted proxy association is non existant, unabled to perform validation of source task's proxy association.");
		} else if (!sourceProxyAssociation.equals(retrievedSourceProxyAssociation.get())) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CORRUPTED_PROXY,
					retrievedSourceProxyAssociation.get().toString(), syncContext.getSourceItem().getItemUrl(),
					sourceProxyAssociation.toString()));
		}
	}

	@VisibleForTesting
	void finishContext(ISyncContext syncContext) {
		// Clears ignored target attributes, where UpdateProxyState clears the source ones.
		syncContext.clearTargetAttributesToIgnore();
	}
}
