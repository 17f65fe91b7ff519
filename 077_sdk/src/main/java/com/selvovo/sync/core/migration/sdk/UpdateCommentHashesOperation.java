/*
 * Recomputes the stored comment hash counts for every migrated task URL, using the comment text
 * the new repository returns. doMigrate submits one job per URL to a fixed pool of numThreads
 * threads, then waits on each job in submission order. Each job skips URLs with no stored hashes;
 * otherwise it fetches the task data, hashes each comment's text with MD5 and counts how often
 * each hash occurs. When those counts differ from the stored ones, it resets every stored hash to
 * zero and then writes the new counts. The constructor requires the new URLs and new repository to
 * be present in the shared state, since doMigrate reads both with get().
 */
package com.selvovo.sync.core.migration.sdk;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.MapDifference;
import com.google.common.collect.Maps;
import com.selvovo.internal.sync.core.SyncComment;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.persistence.ICommentDataPersistenceStore;
import com.selvovo.server.core.logging.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskCommentMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * Compute the comment hashes for all migrated items.
 */
class UpdateCommentHashesOperation extends MigrateOperation {
    private static final Logger logger = Logger.getLogger(UpdateCommentHashesOperation.class);

    private final ICommentDataPersistenceStore commentDataPersistenceStore;

    /**
     * Upper bound on concurrent fetches; once all threads are busy, later jobs queue.
     */
    private final int numThreads = 10;
    /**
     * The timeout applies to each get() call, counted from when the wait for that future starts,
     * not from when its job began.
     */
    private final int maxIndividualCallTimeInSeconds = 120;
    /**
     * A new pool is created on each doMigrate call and shut down in its finally block.
     */
    private ExecutorService executorService;

    UpdateCommentHashesOperation(MigrateOperationState state) throws SyncException {
        super(state);
        // Fails with an exception at construction rather than partway through the migration.
        commentDataPersistenceStore = Preconditions.checkNotNull(state.getPersistenceManager()
                .getCommentDataPersistenceStore());
        Preconditions.checkState(state.getNewUrls().isPresent(), "UpdateCommentHashesOperation requires the New URLs");
        Preconditions.checkState(state.getNewRepository().isPresent(),
                "UpdateCommentHashesOperation requires New Repository");
    }

    @Override
    public void doMigrate() throws CoreException {
        Collection<String> newTaskUrls = state.getNewUrls().get();

        try {
            List<Future<?>> futures = Lists.newArrayList();
            try {
                // The pool is bounded at numThreads threads. Tasks beyond that wait in the queue
                // until a thread is free.
                executorService = Executors.newFixedThreadPool(numThreads);

                for (String taskUrl : newTaskUrls) {
                    // Every job is submitted before any wait begins, so up to numThreads jobs run
                    // while the loop below blocks on the first one.
                    futures.add(executorService.submit(updateCommentHashesCallable(taskUrl)));
                }

                for (Future<?> future : futures) {
                    try {
                        // A failure or timeout in one job is only logged, so the remaining futures
                        // are still awaited and the migration continues.
                        future.get(maxIndividualCallTimeInSeconds, TimeUnit.SECONDS);
                    } catch (ExecutionException e) {
                        logger.debug("Error retrieving task", e);
                    } catch (TimeoutException e) {
                        // cancel(true) interrupts the worker thread, so the pool can still wind
                        // down within the termination wait below.
                        future.cancel(true);
                        logger.debug("Timeout retrieving task");
                    }
                }
            } finally {
                if (executorService != null) {
                    executorService.shutdown();
                    // shutdown() accepts no new jobs; this waits up to one minute for running
                    // ones, such as cancelled jobs that ignore interruption.
                    boolean terminated = executorService.awaitTermination(1, TimeUnit.MINUTES);
                    if (!terminated) {
                        throw new RuntimeException("Timeout while trying to fetch tasks");
                    }
                }
            }
        } catch (InterruptedException e) {
            // An interrupt during get() or awaitTermination becomes an internal sync error.
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e));
        }
    }

    /**
     * A Callable is used because it may throw checked exceptions such as CoreException; these
     * reach doMigrate wrapped in an ExecutionException.
     */
    private Callable<Void> updateCommentHashesCallable(final String taskUrl) {
        return new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                doUpdateCommentHash(taskUrl);
                return null;
            }
        };
    }

    private void doUpdateCommentHash(String taskUrl) throws CoreException {
        // Tasks with no stored hashes are skipped without fetching any task data; markComments
        // reads the stored hashes again.
        if ( !commentDataPersistenceStore.getAllHashes(taskUrl).entrySet().isEmpty()) {
            String repoUrl = state.getUpgradableConnector().sdkConnector.getRepositoryUrlFromTaskUrl(taskUrl);
            // The repository URL is only checked for null here; the fetch below uses the new
            // repository held in the state.
            Preconditions.checkState(repoUrl != null);
            TaskRepository repository = state.getNewRepository().get();
            String taskId = state.getUpgradableConnector().sdkConnector.getTaskIdFromTaskUrl(taskUrl);

            logger.debug(String.format("Getting taskData for [%s]", taskUrl));
            TaskData taskData = state.getUpgradableConnector().sdkConnector.getTaskData(repository, null, taskId,
                    new NullProgressMonitor());

            // One hash per comment attribute, duplicates kept: two comments with the same text
            // yield the same hash twice.
            List<String> commentHashes = computeCommentHashes(taskData);
            markComments(taskUrl, commentHashes);
        } else {
            logger.debug(String.format("No comment hashes exist in the database for [%s]. Skipping comment hash update.", taskUrl));
        }
    }

    private List<String> computeCommentHashes(TaskData taskData) {
        List<String> result = Lists.newArrayList();
        List<TaskAttribute> commentAttributes = taskData.getAttributeMapper().getAttributesByType(taskData,
                TaskAttribute.TYPE_COMMENT);
        for (TaskAttribute commentAttribute : commentAttributes) {
            TaskCommentMapper commentMapper = TaskCommentMapper.createFrom(commentAttribute);
            result.add(SyncComment.getMd5ContentHash(commentMapper.getText()));
        }
        return result;
    }

    private void markComments(String taskUrl, List<String> commentHashes) throws SyncException {
        Map<String, Integer> oldHashes = commentDataPersistenceStore.getAllHashes(taskUrl);
        Map<String, Integer> newHashes = new HashMap<String, Integer>();
        for (String hash : commentHashes) {
            Integer count = newHashes.get(hash);
            // Example: comments "ok", "ok", "done" give {md5(ok)=2, md5(done)=1}.
            count = (count == null ? 1 : count + 1);
            newHashes.put(hash, count);
        }

        // Compares keys and values: old {a=1, b=2} and new {a=1, b=1, c=1} report b as changing
        // from 2 to 1 and c as only on the right.
        MapDifference<String, Integer> difference = Maps.difference(oldHashes, newHashes);
        // When the maps are equal, nothing is written to the store.
        if (difference.areEqual()) {
            logger.debug(String.format("No comment hash differences for [%s]", taskUrl));
            return;
        }

        StringBuilder diffDesc = new StringBuilder().append(
                String.format("Comment hash differences detected for [%s]:\n", taskUrl));
        for (Map.Entry<String, Integer> diff : difference.entriesOnlyOnLeft().entrySet()) {
            diffDesc.append(String.format("   removing hash [%s] count [%s].\n", diff.getKey(), diff.getValue()));
        }
        for (Map.Entry<String, Integer> diff : difference.entriesOnlyOnRight().entrySet()) {
            diffDesc.append(String.format("   adding hash [%s] count [%s].\n", diff.getKey(), diff.getValue()));
        }
        for (Map.Entry<String, MapDifference.ValueDifference<Integer>> diff : difference.entriesDiffering().entrySet()) {
            diffDesc.append(String.format("   changing hash [%s] count from [%s] to [%s].\n", diff.getKey(),
                    diff.getValue().leftValue(), diff.getValue().rightValue()));
        }
        logger.debug(diffDesc.toString());

        // Zeroing comes first so hashes that are gone end at 0, while hashes in both maps are
        // overwritten by the loop below. Reversing the loops would zero those shared counts.
        for (String hash : oldHashes.keySet()) {
            commentDataPersistenceStore.setHashCount(taskUrl, hash, 0);
        }
        for (Map.Entry<String, Integer> entry : newHashes.entrySet()) {
            commentDataPersistenceStore.setHashCount(taskUrl, entry.getKey(), entry.getValue());
        }
    }
}
