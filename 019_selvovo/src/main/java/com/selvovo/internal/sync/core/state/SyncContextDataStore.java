/*
 * Tracks sync contexts across four structures: a blocking processing queue that workers poll, a
 * map from URL to weak reference for every tracked context, a pending map and an error map of
 * models. Each context or model is stored under its source URL and, when non-null, also its proxy
 * URL, so a lookup by either URL finds it and every removal clears both keys. Contexts move
 * between states through addToProcessingQueue, which first clears their error and pending entries,
 * transitionToPending, and transitionToError, which drops the pending and tracked entries and then
 * records the model. Every public method except getNextContextToProcess is synchronized on the
 * store.
 */
package com.selvovo.internal.sync.core.state;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Sets;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.sync.core.util.SyncLogUtil;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.osgi.util.NLS;

public class SyncContextDataStore {

    /**
     * Accepts a reference only when its context is still reachable, is not waiting in the
     * processing queue, and has a non-null state that is not PENDING; a null state counts as
     * inactive.
     */
    class ActiveSyncContextPredicate implements Predicate<WeakReference<ISyncContext>> {

        @Override
        public boolean apply(@Nullable WeakReference<ISyncContext> c) {
            ISyncContext sc = c.get();
            if (sc != null && !processingQueue.contains(sc) && sc.getSyncState() != null
                    && !sc.getSyncState().getSyncStateStatus().equals(SyncState.SyncStateStatus.PENDING)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Runs only after ActiveSyncContextPredicate in the same chain, which has already discarded
     * references whose referent was cleared.
     */
    class SyncContextToModelTransformer implements Function<WeakReference<ISyncContext>, SyncContextModel> {

        @Override
        public SyncContextModel apply(@Nullable WeakReference<ISyncContext> c) {
            return c.get().getModel();
        }

    }

    /**
     * A synchronized queue of sync contexts to process.
     */

    private final BlockingQueue<ISyncContext> processingQueue = new LinkedBlockingQueue<ISyncContext>();

    /**
     * Weak values let a tracked context be collected once nothing else holds it, and every
     * reference is registered with syncContextsByUrlRefQueue so processReferenceQueue can drop
     * dead keys. A context with a proxy URL gets two distinct WeakReference objects, one per key.
     */
    private final Map<String, WeakReference<ISyncContext>> syncContextsByUrl = new HashMap<String, WeakReference<ISyncContext>>();
    private final ReferenceQueue<ISyncContext> syncContextsByUrlRefQueue = new ReferenceQueue<ISyncContext>();

    /**
     * Pending contexts and error models, keyed by both source and proxy URL.
     */
    private final Map<String, ISyncContext> pendingContextsByUrl = new HashMap<String, ISyncContext>();
    /**
     * Holds models rather than contexts; a model with a proxy URL appears twice among the values.
     */
    private final Map<String, SyncContextModel> errorsByUrl = new HashMap<String, SyncContextModel>();

    public synchronized boolean isInPendingQueue(String url) {
        return pendingContextsByUrl.containsKey(url);
    }

    public synchronized boolean isInErrorQueue(String url) {
        return errorsByUrl.containsKey(url);
    }

    /**
     * True when the URL is pending, or when a tracked context exists with a non-null state other
     * than DONE; a tracked context with a null state does not count.
     */
    public synchronized boolean isBeingProcessed(String taskUrl) {
        ISyncContext context = findSyncContext(taskUrl);
        if (isInPendingQueue(taskUrl)
                || (context != null && context.getSyncState() != null && !SyncState.SyncStateStatus.DONE
                        .equals(context.getSyncState().getSyncStateStatus()))) {
            return true;
        }
        return false;
    }

    /**
     * Builds a snapshot of models in queue order, so callers never hold a live view of the queue.
     */
    public synchronized Collection<SyncContextModel> getProcessingQueue() {
        ArrayList<SyncContextModel> models = new ArrayList<SyncContextModel>(processingQueue.size());
        for (ISyncContext c : processingQueue) {
            models.add(c.getModel());
        }
        return models;
    }

    public synchronized int getProcessingQueueSize() {
        return processingQueue.size();
    }

    /**
     * Not synchronized, so the blocking wait does not hold the store's lock and other callers can
     * still enqueue meanwhile. Returns null when the timeout elapses with nothing queued.
     */
    public ISyncContext getNextContextToProcess(int milliseconds) throws InterruptedException {
        return processingQueue.poll(milliseconds, TimeUnit.MILLISECONDS);
    }

    /**
     * The HashSet collapses a model stored under both URLs into one entry: a model with source and
     * proxy URLs makes two map entries but one result element.
     */
    public synchronized Collection<SyncContextModel> getErrorSyncContextModels() {
        return new HashSet<SyncContextModel>(errorsByUrl.values());
    }

    public synchronized int getErrorSyncContextModelsSize() {
        return getErrorSyncContextModels().size();
    }

    public synchronized void trackSyncContext(ISyncContext context) {
        addToSyncContextsInternal(context);
    }

    /**
     * Clearing pending before enqueueing keeps getQueuedSyncContextModels from counting the same
     * context twice, since that method adds pending and queued entries together. The tracked map
     * is left unchanged.
     */
    public synchronized void addToProcessingQueue(ISyncContext context) {
        removeFromErrorList(context.getModel());
        removeFromPendingList(context);
        processingQueue.add(context);
    }

    public synchronized ISyncContext findSyncContext(String url) {
        WeakReference<ISyncContext> syncContext = syncContextsByUrl.get(url);
        if (syncContext == null) {
            return null;
        } else {
            return syncContext.get();
        }
    }

    public synchronized SyncContextModel findErrorContextModel(String url) {
        return errorsByUrl.get(url);
    }

    public synchronized void removeFromErrorList(SyncContextModel errorModel) {
        removeFromErrorMapInternal(errorModel);
    }

    public synchronized void clearErrors() {
        errorsByUrl.clear();
    }

    /**
     * Drops at most one collected reference first. The proxy URL is consulted only when the source
     * URL has no entry, not when its referent was cleared, so a stale source entry yields null.
     */
    public synchronized ISyncContext findSyncContext(String sourceUrl, String proxyUrl) {
        processReferenceQueue();
        WeakReference<ISyncContext> syncContext = syncContextsByUrl.get(sourceUrl);
        if (syncContext == null && proxyUrl != null) {
            syncContext = syncContextsByUrl.get(proxyUrl);
        }
        if (syncContext != null) {
            return syncContext.get();
        } else {
            return null;
        }
    }

    /**
     * Iterates a copy of the deduplicated pending contexts; any entry whose state is not a
     * PendingState aborts the whole call with ERR_INTERNAL. With getAll false, a context whose
     * next try is 500 ms in the future is skipped, and one whose next try has passed is returned.
     */
    public synchronized Collection<ISyncContext> getPendingsToRetry(boolean getAll) throws SyncException {
        Set<ISyncContext> toRetry = new HashSet<ISyncContext>();
        Collection<ISyncContext> copy = new HashSet<ISyncContext>(pendingContextsByUrl.values());
        for (ISyncContext sc : copy) {
            SyncState syncState = sc.getSyncState();
            if (!(syncState instanceof PendingState)) {
                throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, NLS.bind(
                        Messages.SyncContextDataStore_SyncContext_In_pending_queue_that_isnt_pending,
                        SyncLogUtil.logSyncContext(sc))));
            }
            PendingState state = (PendingState) syncState;
            if (getAll || System.currentTimeMillis() >= state.getNextTry()) {
                toRetry.add(sc);
            }
        }
        return toRetry;
    }

    /**
     * Copies the reference values into a set before filtering; a context with a proxy URL
     * contributes two references, and the final toSet reduces their two models to one.
     */
    public synchronized Collection<SyncContextModel> getActiveSyncContextModels() {

        processReferenceQueue();
        return FluentIterable.from(Sets.newHashSet(syncContextsByUrl.values()))
                .filter(new ActiveSyncContextPredicate()).transform(new SyncContextToModelTransformer()).toSet();
    }

    public synchronized int getActiveSyncContextModelsSize() {

        processReferenceQueue();
        return FluentIterable.from(Sets.newHashSet(syncContextsByUrl.values()))
                .filter(new ActiveSyncContextPredicate()).transform(new SyncContextToModelTransformer()).toSet().size();
    }

    public synchronized Collection<SyncContextModel> getQueuedSyncContextModels() {
        processReferenceQueue();
        Collection<SyncContextModel> models = new LinkedList<SyncContextModel>();

        for (ISyncContext sc : Sets.newHashSet(pendingContextsByUrl.values())) {
            SyncContextModel model = sc.getModel();
            models.add(model);
        }

        for (ISyncContext sc : processingQueue) {
            SyncContextModel model = sc.getModel();
            models.add(model);
        }
        return models;
    }

    /**
     * Counts the same elements as getQueuedSyncContextModels: distinct pending contexts plus every
     * queued context.
     */
    public synchronized int getQueuedSyncContextModelsSize() {
        processReferenceQueue();
        return Sets.newHashSet(pendingContextsByUrl.values()).size() + processingQueue.size();

    }

    /**
     * Adds only the given key, for example a proxy URL learned after the context was first
     * tracked; the existing source entry is kept.
     */
    public synchronized void updateContextsMap(String syncItemProxyUrl, ISyncContext syncContext) {
        processReferenceQueue();
        addToSyncContextsInternal(syncItemProxyUrl, syncContext);
    }

    public synchronized void addDirectlyToErrors(SyncContextModel model) {
        addToErrorQueueInternal(model);
    }

    /**
     * The processing queue is not touched here, so a context still queued stays queued while its
     * model is also listed as an error.
     */
    public synchronized void transitionToError(ISyncContext context) {
        removeFromPendingContextsInternal(context);
        removeFromSyncContextsInternal(context);
        addDirectlyToErrors(context.getModel());
    }

    /**
     * Only records the context under its URLs; the tracked map and the processing queue are left
     * as they were.
     */
    public synchronized void transitionToPending(ISyncContext syncContext) {
        pendingContextsByUrl.put(syncContext.getSourceUrl(), syncContext);
        if (syncContext.getProxyUrl() != null) {
            pendingContextsByUrl.put(syncContext.getProxyUrl(), syncContext);
        }
    }

    public synchronized void removeFromPendingList(ISyncContext syncContext) {
        removeFromPendingContextsInternal(syncContext);
    }

    /**
     * Polls at most one collected reference per call and removes every key whose value is that
     * same reference object, compared by identity. Because each key has its own reference, a
     * context with a proxy URL needs two calls before both keys disappear. When poll returns null,
     * nothing matches, because stored values are never null.
     */
    private void processReferenceQueue() {
        Reference<? extends ISyncContext> ref = syncContextsByUrlRefQueue.poll();
        Set<String> urlsToRemove = Sets.newHashSet();
        for (Map.Entry<String, WeakReference<ISyncContext>> entry : Sets.newHashSet(syncContextsByUrl.entrySet())) {
            if (entry.getValue() == ref) {
                urlsToRemove.add(entry.getKey());
            }
        }
        for (String url : urlsToRemove) {
            syncContextsByUrl.remove(url);
        }
    }

    private void addToSyncContextsInternal(String url, ISyncContext syncContext) {
        // Assert.isNotNull throws an AssertionFailedException on a null context before anything is
        // stored.
        Assert.isNotNull(syncContext);
        syncContextsByUrl.put(url, new WeakReference<ISyncContext>(syncContext, syncContextsByUrlRefQueue));
    }

    private void addToSyncContextsInternal(ISyncContext syncContext) {
        Assert.isNotNull(syncContext);
        syncContextsByUrl.put(syncContext.getSourceUrl(), new WeakReference<ISyncContext>(syncContext,
                syncContextsByUrlRefQueue));
        String proxyUrl = syncContext.getProxyUrl();
        if (proxyUrl != null) {
            syncContextsByUrl.put(proxyUrl, new WeakReference<ISyncContext>(syncContext, syncContextsByUrlRefQueue));
        }
    }

    /**
     * Removes by key alone, without checking that the stored reference still points at this
     * context.
     */
    private void removeFromSyncContextsInternal(ISyncContext syncContext) {
        syncContextsByUrl.remove(syncContext.getSourceUrl());
        if (syncContext.getProxyUrl() != null) {
            syncContextsByUrl.remove(syncContext.getProxyUrl());
        }
    }

    private void removeFromPendingContextsInternal(ISyncContext syncContext) {
        pendingContextsByUrl.remove(syncContext.getSourceUrl());
        if (syncContext.getProxyUrl() != null) {
            pendingContextsByUrl.remove(syncContext.getProxyUrl());
        }
    }

    private void addToErrorQueueInternal(SyncContextModel syncContextModel) {
        errorsByUrl.put(syncContextModel.getSourceUrl(), syncContextModel);
        if (syncContextModel.getProxyUrl() != null) {
            errorsByUrl.put(syncContextModel.getProxyUrl(), syncContextModel);
        }
    }

    private void removeFromErrorMapInternal(SyncContextModel syncContextModel) {
        // The caller's model and the stored model may differ: if the stored model has source A and
        // proxy P and the caller passes source A with no proxy, key A is removed here and then P
        // is removed below through the stored model, so no stale P entry is left.
        SyncContextModel storedContextModel = errorsByUrl.remove(syncContextModel.getSourceUrl());
        if (syncContextModel.getProxyUrl() != null) {
            errorsByUrl.remove(syncContextModel.getProxyUrl());
        }

        if (storedContextModel != null) {
            // remove the proxy link to the model we're actually removing in case these are not the same items.
            if (storedContextModel.getSourceUrl() != null) {
                errorsByUrl.remove(storedContextModel.getSourceUrl());
            }
            if (storedContextModel.getProxyUrl() != null) {
                errorsByUrl.remove(storedContextModel.getProxyUrl());
            }
        }
    }

}
