/*
 * Coordinates the lifecycle of sync contexts over a shared data store: it starts them into the
 * processing queue, moves them to pending or error, retries pendings and exposes the store's
 * queues and counts. Models are saved through the persistence manager whenever a context with a
 * state is updated. It also creates blocks in the block manager keyed on an item URL and releases
 * them, resubmitting the blocked candidates through the dispatcher. checkPersistedSyncContexts
 * loads persisted error models once and posts a LOADED event for each.
 */
package com.selvovo.internal.sync.core;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;
import com.selvovo.internal.sync.core.state.ISyncContext;
import com.selvovo.internal.sync.core.state.IncomingState;
import com.selvovo.internal.sync.core.state.SyncContextDataStore;
import com.selvovo.internal.sync.core.state.SyncContextModel;
import com.selvovo.internal.sync.core.state.SyncState;
import com.selvovo.internal.sync.core.time.TimeId;
import com.selvovo.server.core.events.EventBus;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.osgi.util.NLS;

public class SyncContextManager {
	private static Logger logger = Logger.getLogger(SyncContextManager.class);
	private final SyncContextDataStore dataStore;
	private final PersistenceManager persistenceManager;
	private final BlockManager blockManager;
	/**
	 * Set by the first call to checkPersistedSyncContexts even if loading failed, so persisted
	 * errors are never reloaded.
	 */
	private boolean doneRestartingPersistedContexts = false;

	private final EventBus eventBus;
	/**
	 * Optional and set after construction; while it is null, unblocking drops the released
	 * candidates instead of resubmitting them.
	 */
	private SyncCandidateDispatcher dispatcher;

	public SyncContextManager(PersistenceManager persistenceManager, EventBus eventBus, BlockManager blockManager,
			SyncContextDataStore dataStore) {
		this.persistenceManager = Preconditions.checkNotNull(persistenceManager);
		this.eventBus = Preconditions.checkNotNull(eventBus);
		this.dataStore = Preconditions.checkNotNull(dataStore);
		// Not null-checked, yet creatingProxyFor and unblockIfPossible dereference it.
		this.blockManager = blockManager;
	}

	public void setSyncCandidateDispatcher(SyncCandidateDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	// TODO push the responsibility for this method to either
	// SyncContextDataStore (which is responsible for moving from queues, if
	// anything, we can't depend on this responsibility,that manager has to do
	// it) , or to something else that manages moving items in and out of
	// persistence
	public void syncContextUpdate(ISyncContext syncContext) {
		// Contexts without a state are not saved.
		if (syncContext.getSyncState() != null) {
			// might be deserialized at this stage (in the case of an unblocked
			// error)
			logger.debug("Saving sync context model: " + syncContext.getModel());
			saveModel(syncContext.getModel());
		}
	}

	/**
	 * Persistence failures are logged here and never reach the caller.
	 */
	private void saveModel(SyncContextModel model) {
		try {
			persistenceManager.getSyncContextPersistenceStore().saveSyncContextModel(model);
		} catch (SyncException e) {
			logger.logStatus(e.getSyncStatus(), e);
		}
	}

	/**
	 * Throws NullPointerException if the context has no state. The context is tracked and saved
	 * before it is added to the processing queue, so it is already tracked when another thread
	 * takes it from the queue.
	 */
	public void startSyncContext(ISyncContext syncContext) throws SyncException {
		SyncState.SyncStateStatus status = syncContext.getSyncState().getSyncStateStatus();
		logger.debug("Starting sync context: " + "status=" + status.name() + ", sourceUrl="
				+ syncContext.getSourceUrl());

		dataStore.trackSyncContext(syncContext);
		syncContextUpdate(syncContext);
		syncContext.getTimer().mark(TimeId.QUEUED_ID);
		dataStore.addToProcessingQueue(syncContext);
	}

	/**
	 * Used for models loaded from persistence: blocks held on the source URL are released and
	 * every blocked candidate is resubmitted before the model joins the error list.
	 */
	private void internalPutErrorContextModel(SyncContextModel syncContextModel) {
		unblockIfPossible(syncContextModel.getSourceUrl(), null);
		dataStore.addDirectlyToErrors(syncContextModel);
	}

	/**
	 * Passing null as the current item means no blocked candidate is excluded from resubmission.
	 */
	public void putErrorSyncContext(ISyncContext syncContext) {
		// putting something into error. That error is going to produce some
		// blocks. remove blocks.
		unblockIfPossible(syncContext.getSourceUrl(), null);
		dataStore.transitionToError(syncContext);
	}

	public void putPendingSyncContext(ISyncContext syncContext) {
		// The pending mark is recorded before the transition.
		syncContext.getTimer().mark(TimeId.PENDING_ID);
		dataStore.transitionToPending(syncContext);
	}

	/**
	 * Waits up to the given milliseconds for a context; an interrupt propagates as
	 * InterruptedException.
	 */
	public ISyncContext getNextSyncContextToProcess(int milliseconds) throws InterruptedException {
		return dataStore.getNextContextToProcess(milliseconds);
	}

	public Collection<SyncContextModel> getSyncContextQueue() {
		return dataStore.getProcessingQueue();
	}

	public int getSyncContextQueueSize() {
		return dataStore.getProcessingQueueSize();
	}

	public Collection<SyncContextModel> getErrorSyncContextModels() {
		return dataStore.getErrorSyncContextModels();
	}

	public int getErrorSyncContextModelsSize() {
		return dataStore.getErrorSyncContextModelsSize();
	}

	public Collection<SyncContextModel> getActiveSyncContextModels() {
		return dataStore.getActiveSyncContextModels();
	}

	public int getActiveSyncContextModelsSize() {
		return dataStore.getActiveSyncContextModelsSize();
	}

	public Collection<SyncContextModel> getQueuedSyncContextModels() {
		return dataStore.getQueuedSyncContextModels();
	}

	public int getQueuedSyncContextModelsSize() {
		return dataStore.getQueuedSyncContextModelsSize();
	}

	/**
	 * Enqueues all Pending sync contexts for which the pending timeout
	 * threshold has been reached.
	 */
	public void retryPending(boolean force) throws SyncException {
		// Each returned context gets a fresh IncomingState and goes through startSyncContext
		// again, so it is saved, marked queued and enqueued; a SyncException from one stops the
		// loop and leaves later ones unstarted.
		for (ISyncContext sc : dataStore.getPendingsToRetry(force)) {
			sc.setSyncState(new IncomingState());
			startSyncContext(sc);
		}
	}

	/**
	 * Blocks the item URL with a condition that matches any task whose HTML-stripped summary
	 * equals this item's stripped summary as captured now; ObjectUtils.equals also treats two
	 * nulls as equal. Throws if the task data has no summary attribute.
	 */
	public void creatingProxyFor(SyncItem syncItem) throws SyncException {
		final TaskAttribute summaryAttr = syncItem.getTaskData().getRoot()
				.getMappedAttribute(TaskAttribute.SUMMARY);
		if (summaryAttr == null) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, NLS.bind(
					Messages.SyncContextManager_Task_Has_No_Summary_Attribute, syncItem.getItemUrl())));
		}

		logger.debug("Creating block for: " + syncItem.getItemUrl());

		final String summary = StringUtil.getStrippedTextFromHtml(summaryAttr.getValue());

		BlockManager.IBlockCondition condition = new BlockManager.IBlockCondition() {
			public boolean blocks(ITask task) {
				String incomingSummary = StringUtil.getStrippedTextFromHtml(task.getSummary());
				return ObjectUtils.equals(summary, incomingSummary);
			}
		};

		blockManager.block(syncItem.getItemUrl(), condition);
	}

	/**
	 * Runs once; later calls return immediately. A load failure is logged and treated like an
	 * empty list.
	 */
	public void checkPersistedSyncContexts() {
		if (doneRestartingPersistedContexts) {
			return;
		}
		List<SyncContextModel> errors = new ArrayList<SyncContextModel>();
		if (persistenceManager != null) {
			try {
				errors = persistenceManager.getSyncContextPersistenceStore().getErrorSyncContextsModels();
			} catch (SyncException e) {
				logger.logStatus(e.getSyncStatus(), e);
			}
		}
		doneRestartingPersistedContexts = true;
		if (errors != null && !errors.isEmpty()) {
			logger.logStatus(new SyncStatus(SyncStatusCode.INFO_INTERNAL,
					Messages.SyncContextManager_Loaded_Persisted_Error_SyncContexts));
			for (SyncContextModel e : errors) {
				internalPutErrorContextModel(e);
				eventBus.post(new SyncContextEvent(e, SyncContextEvent.SyncContextEventKind.LOADED));
			}
		} else {
			logger.debug(Messages.SyncContextManager_No_Persisted_Contexts_To_Load);
		}
	}

	public boolean isDoneRestartingPersistedContexts() {
		return doneRestartingPersistedContexts;
	}

	/**
	 * A null blocking URL, or one with no block, does nothing. Otherwise each released candidate
	 * is resubmitted unless its task URL equals currentItemUrl: with blocks on A holding
	 * candidates for B and C, unblockIfPossible(A, B) resubmits only C.
	 */
	public void unblockIfPossible(String blockingUrl, String currentItemUrl) {
		if (blockingUrl == null) {
			return;
		}

		if (blockManager.isBlocking(blockingUrl)) {
			logger.debug("Releasing block for: " + blockingUrl);
			Collection<SyncCandidate> blockedTasks = blockManager.unblock(blockingUrl);

			/*
			 * Now deal with the consequences of the unblocking. If the task is
			 * the same as the current task it is not resubmitted.
			 */
			for (SyncCandidate blockedIncoming : blockedTasks) {
				ITask blockedTask = blockedIncoming.getTask();
				logger.debug("Unblocking: " + blockedTask.getUrl());
				if (!ObjectUtils.equals(currentItemUrl, blockedTask.getUrl())) {
					if (dispatcher != null) {
						dispatcher.submitCandidate(blockedIncoming);
					}
				}
			}
		}
	}

	public boolean isBeingProcessed(String taskUrl) {
		return dataStore.isBeingProcessed(taskUrl);
	}

	public boolean isInErrorQueue(String taskUrl) {
		return dataStore.isInErrorQueue(taskUrl);
	}

	public ISyncContext findSyncContext(String sourceUrl, String proxyUrl) {
		return dataStore.findSyncContext(sourceUrl, proxyUrl);
	}

	public void updateContextMap(String taskUrl, ISyncContext context) {
		dataStore.updateContextsMap(taskUrl, context);
	}

	public void removeFromErrorList(SyncContextModel errorModel) {
		dataStore.removeFromErrorList(errorModel);
	}
}
