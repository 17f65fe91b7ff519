package com.selvovo.internal.sync.core.state;

import com.google.common.base.Preconditions;
import com.selvovo.commons.tasks.core.util.MediaType;
import com.selvovo.internal.sync.core.RefreshPolicy;
import com.selvovo.internal.sync.core.ServerContext;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncItem;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.time.TimeId;
import com.selvovo.internal.sync.core.time.TimerModel;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.caster.CasterContextFactory;
import com.selvovo.sync.core.util.SyncLogUtil;

import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;

/**
 * The state that a {@link ISyncContext} may be in.
 */
public abstract class SyncState {
    /**
     * Lifecycle status carried by each SyncState. DONE, DONE_NOSYNC, ERROR and DISCARDED are
     * documented as terminal.
     */
    public enum SyncStateStatus {
        /**
         * The SyncContext is in some state of processing (nominal state).
         */
        PROCESSING,
        /**
         * The SyncContext has finished processing (terminal state).
         */
        DONE,
        /**
         * The SyncContext has finished processing with no synchronization of attributes (terminal state).
         */
        DONE_NOSYNC,
        /**
         * A persistent error related to the SyncContext has been observed (terminal state).
         */
        ERROR,
        /**
         * A transient problem has been observed and the SyncContext will become QUEUED later so that the sync work can
         * re-asserted.
         */
        PENDING,
        /**
         * A SyncContext could not be processed.
         */
        ABORTED,
        /**
         * The SyncContext is sitting in a queue (a brief state) waiting to be processed.
         */
        QUEUED,
        /**
         * The SyncContext is no longer active and has no pending or queued work (terminal state).
         */
        DISCARDED,
        /**
         * There is an existing {@link ISyncContext} that is already running.
         */
        ALREADY_SYNCING;
        /**
         * Keeps the first letter in upper case, lower-cases the rest and turns underscores into
         * spaces. For example, DONE_NOSYNC becomes "Done nosync" and ALREADY_SYNCING becomes
         * "Already syncing".
         */
        public String getFriendlyName() {
            return name().substring(0, 1) + name().substring(1).toLowerCase().replace("_", " ");
        }
    };

    private final static Logger logger = Logger.getLogger(SyncState.class);

    /**
     * The pending count is compared with >, so the context turns into ErrorState only once the
     * count reaches 61. Any count up to 60 still goes to PendingState.
     */
    private static final int MAX_NUM_PENDING = 60;

    private final String name;

    private final SyncStateStatus status;

    protected SyncState(String name, SyncStateStatus status) {
        this.name = name;
        this.status = status;
    }

    public SyncStateStatus getSyncStateStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    /**
     * Perform the synchronization work defined by this SyncState for the pair of tasks contained in the
     * {@code syncContext}.
     * 
     * @param syncContext
     * @param serverContext
     */
    public final void performTransition(final ISyncContext syncContext, ServerContext serverContext) {
        // Falls back to the source URL when there is no source item, for example before it has
        // been fetched.
        String msg = syncContext.getSourceUrl();
        if (syncContext.getSourceItem() != null) {
            TaskData taskData = syncContext.getSourceItem().getTaskData();
            msg = SyncLogUtil.logIdentity(taskData);
        }
        logger.debug("Transitioning task (" + syncContext.getSyncAgainContext().getSyncCount() + ") using "
                + getClass().getSimpleName() + " " + status.name() + ": " + msg);
        try {
            // The context manager is told about the update only after transition returns normally.
            // On either exception the context gets a new state set here and no update call is
            // made.
            transition(syncContext, serverContext);
            serverContext.getSyncContextManager().syncContextUpdate(syncContext);
        } catch (SyncException e) {
            // Only SyncException and RuntimeException are caught. Errors propagate, and no other
            // checked exception can escape transition.
            handleSyncException(syncContext, e);
        } catch (RuntimeException e) {
            logger.debug("Error transition task.", e);
            // A null or empty message is replaced with "Internal Error", so the ErrorState always
            // has some text.
            if (StringUtils.isEmpty(e.getMessage())) {
                syncContext.setSyncState(new ErrorState("Internal Error", e));
            } else {
                syncContext.setSyncState(new ErrorState(e.getMessage(), e));
            }
        }
    }

    /**
     * 
     * @param syncContext
     * @param serverContext
     * @throws SyncException
     */
    protected abstract void transition(final ISyncContext syncContext, ServerContext serverContext)
            throws SyncException;

    /**
     * Copying the records into a TreeMap makes the timings print in the natural order of TimeId
     * keys. This needs TimeId to be Comparable, otherwise TreeMap throws ClassCastException.
     */
    protected void logSyncContextFinish(final ISyncContext syncContext) {
        logger.debug("Timings for this synchronization:");
        TimerModel timerModel = syncContext.getTimer().getTimerModel();
        Map<TimeId, Long> records = new TreeMap<TimeId, Long>();
        records.putAll(timerModel.getTimeRecords());
        for (Map.Entry<TimeId, Long> entry : records.entrySet()) {
            TimeId timeId = entry.getKey();
            Long time = entry.getValue();
            // A TimeId with no key prints only its label, with no empty parentheses.
            String key = timeId.getKey() == null ? "" : " (" + timeId.getKey() + ")";
            logger.debug(" " + timeId.timeKind.getLabel() + key + ": " + time + " ms");
        }
        logger.logStatus(new SyncStatus(SyncStatusCode.INFO_INTERNAL, "Synchronization Context Ended"
                + NLS.bind(Messages.SyncState_X_to_Y_in_Z, new Object[] { getSyncItemId(syncContext.getSourceItem(), syncContext.getSourceUrl()),
                        getSyncItemId(syncContext.getProxyItem(), syncContext.getProxyUrl()), getSyncStateStatus() })));
    }

    /**
     * Get an identifier for a {@link SyncItem} that will be understandable for a logged message.
     * 
     * @param syncItem
     * @param itemUrl
     * @return
     */
    @NonNull
    private String getSyncItemId(@Nullable SyncItem syncItem, @Nullable String itemUrl) {
        // A null URL takes priority and yields the literal marker for either side. Otherwise the
        // task data identity is used when present, with the raw URL as the last fallback.
        if (itemUrl == null) {
            return "<no proxy>";
        } else if (syncItem != null && syncItem.getTaskData() != null) {
            return SyncLogUtil.logIdentity(syncItem.getTaskData());
        } else {
            return itemUrl;
        }
    }

    /**
     * The source item must be non-null because toString is called on it directly. The proxy item
     * may be null.
     */
    protected void logSyncItems(final ISyncContext context) {
        Preconditions.checkNotNull(context);
        logger.debug("--begin source--");
        logger.debug(context.getSourceItem().toString());
        logger.debug("--end source--");
        logger.debug("--begin proxy--");
        if (context.getProxyItem() == null) {
            logger.debug("No proxy");
        } else {
            logger.debug(context.getProxyItem().toString());
        }
        logger.debug("--end proxy--");
    }

    /**
     * A non-fatal error becomes pending, using the exception's retry hint. A fatal error, or a
     * status with no error at all, is logged at its own status level and moves to ErrorState.
     */
    private void handleSyncException(ISyncContext syncContext, SyncException e) {
        SyncStatus syncStatus = e.getSyncStatus();
        if (syncStatus.getError() != null && !syncStatus.getError().isFatal()) {
            // a non-fatal error, transition to pending
            logger.debug(e.getMessage(), e);
            transitionToPending(syncContext, e.getMessage(), e.getSyncStatus().getRetryHint(), e);
        } else {
            logger.logStatus(syncStatus, e);
            syncContext.setSyncState(new ErrorState(e.getMessage(), e));
        }
    }

    /**
     * Transition this ISyncContext to {@link PendingState}.
     * 
     * @param message
     */
    protected void transitionToPending(ISyncContext syncContext, String message,
            @Nullable SyncStatus.RetryHint retryHint, @Nullable SyncException e) {
        // Did we exceed the maximum allowed retries?
        if (syncContext.getNumPending() > MAX_NUM_PENDING) {
            // Yes! Mark this as an error. Human intervention is required.
            syncContext.setSyncState(new ErrorState(NLS.bind(
                    Messages.SyncState_Synchronization_Has_Reached_Maximum_Pending_Retries_X,
                    MAX_NUM_PENDING), e));
        }
        // Mark to sync again later
        else {

            // Once under the retry limit, a missing retry hint defaults to HOURS.
            if (retryHint == null) {
                retryHint = SyncStatus.RetryHint.HOURS;
            }

            syncContext.setSyncState(new PendingState(message, retryHint));
        }
    }

    /**
     * Adds the monitored persons from both sync items in the {@link ISyncContext}.
     * 
     * @param syncContext
     * @throws SyncException
     */
    protected void addSyncItemsToPersonMonitor(ISyncContext syncContext, ServerContext serverContext)
            throws SyncException {
        // Add all persons from both sync items.
        serverContext.getPersonMonitorService().addSyncItemPersons(syncContext.getSynchronizationId(),
                syncContext.getSourceItem(), syncContext.getSyncStrategy().getPersonMapping(),
                new CasterContextFactory().from(syncContext));
        // The proxy pass uses the reversed caster context, so persons on the proxy item are mapped
        // in the opposite direction from the source pass.
        serverContext.getPersonMonitorService().addSyncItemPersons(syncContext.getSynchronizationId(),
                syncContext.getProxyItem(), syncContext.getSyncStrategy().getPersonMapping(),
                new CasterContextFactory().from(syncContext).reverse());
    }

    /**
     * Mark the proxy item attributes to be synchronized again in the near future.
     * 
     * @param syncContext
     * @param serverContext
     */
    protected void markProxyAttributesForSyncAgain(ISyncContext syncContext, ServerContext serverContext)
            throws SyncException {

        // The proxy task is computed even when nothing needs marking. The immediate and the
        // pending sync-again contexts are checked separately, so both may mark attributes on the
        // same task.
        ITask proxyTask = syncContext.computeProxyTask();

        // mark attributes for re-synchronization
        if (syncContext.getSyncAgainContext().hasProxyAttributesToSyncAgain()) {
            serverContext.getStateManager().markForResynchronization(proxyTask,
                    syncContext.getSyncAgainContext().getProxyAttributesToSyncAgain());
        }
        if (syncContext.getSyncAgainPendingContext().hasProxyAttributesToSyncAgain()) {
            serverContext.getStateManager().markForResynchronization(proxyTask,
                    syncContext.getSyncAgainPendingContext().getProxyAttributesToSyncAgain());
        }

    }

    /**
     * Mark the source item attributes to be synchronized again in the near future.
     * 
     * @param syncContext
     * @param serverContext
     * @throws SyncException
     */
    protected void markSourceAttributesForSyncAgain(ISyncContext syncContext, ServerContext serverContext)
            throws SyncException {

        // The source task is computed even when nothing needs marking, and both sync-again
        // contexts may mark attributes on it.
        ITask sourceTask = syncContext.computeSourceTask();

        // mark attributes for re-synchronization
        if (syncContext.getSyncAgainContext().hasSourceAttributesToSyncAgain()) {
            serverContext.getStateManager().markForResynchronization(sourceTask,
                    syncContext.getSyncAgainContext().getSourceAttributesToSyncAgain());
        }
        if (syncContext.getSyncAgainPendingContext().hasSourceAttributesToSyncAgain()) {
            serverContext.getStateManager().markForResynchronization(sourceTask,
                    syncContext.getSyncAgainPendingContext().getSourceAttributesToSyncAgain());
        }
    }

    /**
     * Create a {@link SyncItem} from the provided data. If no task data can be found for the item, it will throw a
     * SyncException.
     * 
     * @param syncAdapter
     *            the adapter to use to produce this item
     * @param itemUrl
     *            the url of the item to produce
     * @param refreshPolicy
     *            the policy to use when fetching data.
     * @param includeComments
     * @param commentContentType
     * @return
     * @throws SyncException
     */
    @NonNull
    protected static SyncItem createSyncItem(@NonNull final SyncAdapter syncAdapter, @NonNull final String itemUrl,
            @NonNull final RefreshPolicy refreshPolicy, boolean includeComments, @Nullable MediaType commentContentType)
            throws SyncException {
        // These checks enforce the @NonNull contract at runtime and throw NullPointerException.
        // Asking for comments without a content type throws IllegalArgumentException before any
        // fetch happens.
        Preconditions.checkNotNull(syncAdapter);
        Preconditions.checkNotNull(itemUrl);
        Preconditions.checkNotNull(refreshPolicy);

        // We only want to retrieve the comments if we provide a content type that we want
        Preconditions.checkArgument(!includeComments || commentContentType != null);

        final TaskData taskData = syncAdapter.getTaskData(itemUrl, refreshPolicy);
        // A missing item is reported as a SyncException with ERR_INTERNAL, so callers never
        // receive a null item.
        if (taskData == null) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, NLS.bind(
                    Messages.SyncState_Could_not_find_Task_Data_for_X, itemUrl)));
        }
        return syncAdapter.createSyncItem(taskData, itemUrl, includeComments, commentContentType);
    }
}
