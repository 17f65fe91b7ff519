package com.selvovo.internal.sync.core.change;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.selvovo.internal.sync.core.SyncCandidateDispatcher;
import com.selvovo.internal.sync.core.SyncContextManager;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.change.ChangeDetectorDefinition;
import com.selvovo.sync.core.change.ChangeDetectorService;
import com.selvovo.sync.core.change.QueryChangeDetectorDefinition;
import com.selvovo.sync.core.change.TaskChangeDetectorDefinition;

import java.util.List;

import javax.inject.Inject;

/**
 * This implementation is not thread safe. One must be extra careful to avoid
 * race conditions. In general all methods that change the state of the class
 * will be synchronized.
 * 
 */
public class ChangeDetectorServiceImpl implements ChangeDetectorService {

    private static Logger logger = Logger.getLogger(ChangeDetectorServiceImpl.class);

    private final ChangeDetectorFactory changeDetectorFactory;
    private boolean running;
    /**
     * All three collections are immutable and are replaced whole, never changed in place. A loop
     * over allChangeDetectors keeps its own snapshot even if stop() swaps in an empty list.
     */
    private ImmutableMap<String, QueryChangeDetector> queryChangeDetectorsByHandle;
    private ImmutableMap<String, TaskChangeDetector> taskChangeDetectorsByUrl;
    private ImmutableList<ChangeDetector> allChangeDetectors;

    @Inject
    public ChangeDetectorServiceImpl(ChangeDetectorFactory changeDetectorFactory) {
        this.changeDetectorFactory = Preconditions.checkNotNull(changeDetectorFactory);
        this.running = false;
        this.queryChangeDetectorsByHandle = ImmutableMap.of();
        this.taskChangeDetectorsByUrl = ImmutableMap.of();
        this.allChangeDetectors = ImmutableList.of();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * Start the ChangeDetectorService by creating and managing
     * {@link ChangeDetector}s for the given definitions.
     * 
     * @param changeDetectorDefinitions
     *            The definitions to build and run change detectors for.
     * @param dispatcher
     *            To be passed to any instantiated {@link ChangeDetector}s.
     * @param contextManager
     *            To be passed to any instantiated {@link ChangeDetector}s.
     * @throws IllegalStateException
     *             if this service is already running.
     */
    @Override
    public synchronized void start(List<ChangeDetectorDefinition> changeDetectorDefinitions,
            SyncCandidateDispatcher dispatcher, SyncContextManager contextManager) throws IllegalStateException {

        // Starting twice fails. stop() must come first.
        Preconditions.checkState(!running, "Attempted to start the ChangeDetectorService when it is already running.");

        ImmutableMap.Builder<String, QueryChangeDetector> queryBuilder = new ImmutableMap.Builder<String, QueryChangeDetector>();
        ImmutableMap.Builder<String, TaskChangeDetector> taskBuilder = new ImmutableMap.Builder<String, TaskChangeDetector>();

        // Build the change detectors
        for (ChangeDetectorDefinition definition : changeDetectorDefinitions) {
            if (definition instanceof QueryChangeDetectorDefinition) {
                QueryChangeDetectorDefinition queryDefinition = (QueryChangeDetectorDefinition) definition;
                QueryChangeDetector detector = changeDetectorFactory.createQueryChangeDetector(queryDefinition,
                        dispatcher, contextManager);

                // Two definitions with the same query handle make ImmutableMap.Builder.build()
                // throw IllegalArgumentException.
                queryBuilder.put(queryDefinition.getQueryHandle(), detector);
            } else if (definition instanceof TaskChangeDetectorDefinition) {
                TaskChangeDetectorDefinition taskDefinition = (TaskChangeDetectorDefinition) definition;
                TaskChangeDetector detector = changeDetectorFactory.createTaskChangeDetector(taskDefinition, dispatcher,
                        contextManager);
                // Likewise, a repeated task URL makes build() throw.
                taskBuilder.put(taskDefinition.getTaskUrl(), detector);
            }
        }

        // Fields are assigned only after every detector was built. If the factory or build()
        // throws, the old empty state remains and running stays false.
        queryChangeDetectorsByHandle = queryBuilder.build();
        taskChangeDetectorsByUrl = taskBuilder.build();
        ImmutableList.Builder<ChangeDetector> allChangesBuilder = new ImmutableList.Builder<ChangeDetector>();
        allChangesBuilder.addAll(queryChangeDetectorsByHandle.values());
        allChangesBuilder.addAll(taskChangeDetectorsByUrl.values());
        allChangeDetectors = allChangesBuilder.build();

        // Set last, so checks see running only after all detectors are in place.
        running = true;
    }

    @Override
    public synchronized void stop() throws IllegalStateException {
        Preconditions.checkState(running, "Attempted to stop the ChangeDetectorService when it is not running.");

        // Cleared before the detectors are stopped. Unsynchronized check loops test it on each
        // iteration and stop dispatching to detectors that are being shut down.
        running = false;

        // Cleanup all of the ChangeDetectors
        for (ChangeDetector detector : allChangeDetectors) {

            try {
                detector.stop();
            } catch (InterruptedException e) {
                logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e,
                        com.selvovo.internal.sync.core.Messages.SynchronizerJob_Change_Detector_Interrupted));
            }
        }

        // We have no more change detectors
        queryChangeDetectorsByHandle = ImmutableMap.of();
        taskChangeDetectorsByUrl = ImmutableMap.of();
        allChangeDetectors = ImmutableList.of();
    }

    @Override
    public void waitForAllJobsToFinish() {
        // Not synchronized and no running check. After stop() the list is empty, so this does
        // nothing.
        for (ChangeDetector detector : allChangeDetectors) {
            try {
                detector.cancelAndWaitForAllJobsToFinish();
            } catch (InterruptedException e) {
                logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e,
                        com.selvovo.internal.sync.core.Messages.SynchronizerJob_Change_Detector_Interrupted));
            }
        }

    }

    /**
     * Check for changes in the repository for the ChangeDetectors created by
     * the {@link #start(List, SyncCandidateDispatcher, SyncContextManager)}
     * 
     * @throws IllegalStateException
     *             if this service is not running.
     */
    @Override
    public void checkForChangesInRepository() throws IllegalStateException {
        Preconditions.checkState(running, "Attempted to check for changes in the ChangeDetectorService when it is not running.");

        // Check for changes on all configured queries
        for (ChangeDetector changeDetector : allChangeDetectors) {
            // Checked again on each iteration so that a stop() running at the same time ends the
            // loop early.
            if (running) {
                changeDetector.checkForChangesInRepository();
            }
        }
    }

    /**
     * Check for changes in the repository with the change detector of the
     * given query.
     * 
     * @param queryHandle
     *            The handle of the query to check.
     * @throws IllegalStateException
     *             if this service is not running.
     * @throws IllegalArgumentException
     *             if given a null queryHandle or one not associated with a
     *             change detector.
     */
    @Override
    public void checkForChangesByQuery(String queryHandle) throws IllegalStateException, IllegalArgumentException {
        Preconditions.checkArgument(queryHandle != null, "Attempted to check for changes with a null query handle");

        Preconditions.checkState(running, "Attempted to check for changes in the ChangeDetectorService when it is not running.");

        // Detectors are keyed by query handle, not by query name.
        QueryChangeDetector detector = queryChangeDetectorsByHandle.get(queryHandle);
        Preconditions.checkArgument(detector != null, String.format("Query handle %s is not associated with a change detector",
                queryHandle));

        Preconditions.checkNotNull(detector).checkForChangesInRepository();
    }

    @Override
    public void checkForChangesByTask(String taskUrl) throws IllegalStateException, IllegalArgumentException {
        Preconditions.checkArgument(taskUrl != null, "Attempted to check for changes with a null task URL");

        Preconditions.checkState(running, "Attempted to check for changes in the ChangeDetectorService when it is not running.");

        // The key must match the definition's task URL exactly.
        TaskChangeDetector detector = taskChangeDetectorsByUrl.get(taskUrl);
        Preconditions.checkArgument(detector != null,
                String.format("Task URL %s is not associated with a change detector", taskUrl));

        Preconditions.checkNotNull(detector).checkForChangesInRepository();
    }

    /**
     * Check for changes locally for the ChangeDetectors created by the
     * {@link #start(List, SyncCandidateDispatcher, SyncContextManager)}
     * 
     * @throws IllegalStateException
     *             if this service is not running.
     */
    @Override
    public void checkForChangesLocally() {
        Preconditions.checkState(running, "Attempted to check for changes in the ChangeDetectorService when it is not running.");
        for (ChangeDetector changeDetector : allChangeDetectors) {
            if (running) {
                changeDetector.checkForChangesLocally();
            }
        }
    }

    /**
     * Run change detectors for the ChangeDetectorService that have been
     * postponed during {@link #checkForChangesInRepository()}
     * 
     * @throws IllegalStateException
     *             if this service is not running.
     */
    @Override
    public void runPostponedChangeDetectors() {
        Preconditions.checkState(running, "Attempted to check for changes in the ChangeDetectorService when it is not running.");
        for (ChangeDetector changeDetector : allChangeDetectors) {
            if (running) {
                // Only detectors skipped by an earlier repository check are rerun. Each one may
                // postpone itself again if higher priority work is still pending.
                if (changeDetector.isPostponed()) {
                    changeDetector.checkForChangesInRepository();
                }
            }
        }
    }

    @VisibleForTesting
    List<ChangeDetector> getChangeDetectors() {
        return allChangeDetectors;
    }
}
