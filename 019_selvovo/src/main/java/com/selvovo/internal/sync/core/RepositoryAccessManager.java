package com.selvovo.internal.sync.core;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.selvovo.internal.sync.core.util.StatusUtils;
import com.selvovo.server.core.events.EventBus;
import com.selvovo.server.core.logging.Logger;

import java.util.Collections;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * This class is responsible for managing the blackouts (authentication failures) for repositories. Blackouts occur
 * when there is a failure to sync with the repository, usually due to a bad authentication. This class maintains the
 * ledger of these blackouts and provides methods to check if the query is currently allowed to execute.
 */
public class RepositoryAccessManager {

    private static Logger logger = Logger.getLogger(RepositoryAccessManager.class);

    private final Tasks tasks;
    private final EventBus eventBus;

    /**
     * Keyed by repository URL. An entry stays after its blackout expires, so the consecutive count
     * survives until clearBlackoutFor removes it.
     */
    private final Map<String, Blackout> repositoryFailureMap;

    private final long initialBlackoutLength;
    private final long longtermBlackoutLength;
    private final long resetBlackoutLength;
    private final int intialBlackouts;

    /**
     * While false, both isOnBlackout methods return false and the blackout methods do nothing. The
     * clear methods still run.
     */
    private boolean isRunning;

    @Inject
    public RepositoryAccessManager(Tasks tasks, EventBus eventBus) {
        // Defaults: 300000 ms is a 5-minute initial blackout, 86400000 ms is one day for both the
        // long-term length and the reset window, and 3 short blackouts are allowed before the
        // long-term length applies.
        this(tasks, eventBus, 300000, 86400000, 86400000, 3);
    }

    public RepositoryAccessManager(Tasks tasks, EventBus eventBus, long initialBlackoutLength,
            long longtermBlackoutLength, long resetBlackoutLength, int initialBlackouts) {
        this.tasks = checkNotNull(tasks);
        this.eventBus = checkNotNull(eventBus);

        this.initialBlackoutLength = initialBlackoutLength;
        this.longtermBlackoutLength = longtermBlackoutLength;
        this.resetBlackoutLength = resetBlackoutLength;
        this.intialBlackouts = initialBlackouts;

        this.repositoryFailureMap = Collections.synchronizedMap(Maps.<String, Blackout>newHashMap());
        isRunning = false;
    }

    /**
     * Method that checks whether the given query is currently on a blackout list. First, the related repository is
     * checked, then the individual query itself.
     */
    public boolean isOnBlackout(RepositoryQuery query) {
        checkNotNull(query);
        checkNotNull(query.getRepositoryUrl());
        if (!isRunning) {
            return false;
        }
        // First check if the repository is on blackout.
        TaskRepository taskRepository = tasks.getRepository(query.getRepositoryUrl());
        // A URL with no known repository is never reported as blacked out.
        if (taskRepository != null) {
            if (isOnBlackout(taskRepository)) {
                return true;
            }

            // Second, check if the query is on blackout.
            synchronized (query) {
                // An authentication error on a single query blacks out the whole repository.
                // Clearing the query status afterwards means the same error is counted and posted
                // only once; later checks are answered by the repository check above.
                if (SyncStatus.isAuthenticationError(query.getStatus())) {
                    // Query in error; black it out.
                    IStatus status = query.getStatus();
                    blackout(taskRepository, status);
                    query.setStatus(null);
                    eventBus.post(new SyncAdapterAuthenticationErrorEvent(status, Optional.of(query
                            .getRepositoryUrl())));
                } else {
                    return false;
                }
            }
            return true;
        }
        return false;

    }

    /**
     * Clears any blackouts attached to to specific query
     */
    public void clearBlackoutFor(RepositoryQuery query) {
        checkNotNull(query);
        checkNotNull(query.getRepositoryUrl());

        TaskRepository taskRepository = tasks.getRepository(query.getRepositoryUrl());
        if (taskRepository != null) {
            clearBlackoutFor(taskRepository);
        }

        synchronized (query) {
            // Clear the query status.
            query.setStatus(null);
        }
    }

    /**
     * Tests whether the task repository is on the "blacklist", and if so, whether it is time to remove it. If it is not
     * yet time to remove it, return true. Otherwise, clear its status and return false.
     */
    public boolean isOnBlackout(TaskRepository taskRepository) {
        checkNotNull(taskRepository);
        if (!isRunning) {
            return false;
        }
        // The status and lock below are those of the instance returned by tasks, not necessarily
        // the argument.
        taskRepository = tasks.resolveRepositoryInstance(taskRepository);

        synchronized (taskRepository) {
            if (SyncStatus.isAuthenticationError(taskRepository.getStatus())) {
                Blackout blackout = repositoryFailureMap.get(taskRepository.getRepositoryUrl());
                // An authentication error with no ledger entry starts the first blackout here.
                if (blackout == null) {
                    blackout(taskRepository);
                    return true;
                }
                // Once the blackout time has passed, execution falls through to clear the status
                // and return false, letting one attempt through. The ledger entry is kept, so a
                // new failure continues the count.
                if (System.currentTimeMillis() < blackout.getBlackedUntil()) {
                    if (logger.isTraceEnabled()) {
                        logger.trace("Repository " + taskRepository.getRepositoryUrl()
                                + " still on blackout list.");
                    }
                    return true;
                }
            }
            // Also reached when the status is not an authentication error, so any repository
            // status is cleared by this call.
            taskRepository.setStatus(null);
        }

        return false;
    }

    /**
     * The event is posted only while running, after the status has been merged and the blackout
     * recorded.
     */
    public void blackout(TaskRepository taskRepository, SyncException exception) {
        if (!isRunning) {
            return;
        }
        blackout(taskRepository, exception.getStatus());
        eventBus.post(new SyncAdapterAuthenticationErrorEvent(exception, Optional.of(taskRepository.getRepositoryUrl())));
    }

    /**
     * Blacklists a repository. If it was already blacklisted, it increments the duration of blackout
     */
    public void blackout(TaskRepository taskRepository, IStatus status) {
        checkNotNull(taskRepository);
        checkNotNull(status);
        if (!isRunning) {
            return;
        }
        taskRepository = tasks.resolveRepositoryInstance(taskRepository);

        synchronized (taskRepository) {
            // The new status is merged into the existing one rather than replacing it.
            IStatus newStatus = StatusUtils.merge(taskRepository.getStatus(), status);
            taskRepository.setStatus(newStatus);
            // Re-entering the same monitor here is allowed because Java locks are reentrant.
            blackout(taskRepository);
        }
    }

    /**
     * Blacklists a repository. If it was already blacklisted, it increments the duration of blackout
     */
    private void blackout(TaskRepository taskRepository) {
        checkNotNull(taskRepository);
        if (!isRunning) {
            return;
        }

        synchronized (taskRepository) {
            Blackout blackout = repositoryFailureMap.get(taskRepository.getRepositoryUrl());
            if (blackout == null) {
                repositoryFailureMap.put(taskRepository.getRepositoryUrl(), new Blackout());
                if (logger.isTraceEnabled()) {
                    logger.trace("Added repository " + taskRepository.getRepositoryUrl()
                            + " to blackout list.");
                }
            } else if (System.currentTimeMillis() < blackout.getBlackedUntil()) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Repository " + taskRepository.getRepositoryUrl()
                            + " is still on blackout list.");
                }
            } else {
                // A failure after expiry starts the next blackout, which may be the long one.
                blackout.setNextBlackout();
                if (logger.isTraceEnabled()) {
                    logger.trace("Added repository " + taskRepository.getRepositoryUrl()
                            + " back to blackout list.");
                }
            }
        }
    }

    /**
     * Removes a repository from the blacklist and clears the status of its queries.
     */
    public void clearBlackoutFor(TaskRepository taskRepository) {
        checkNotNull(taskRepository);
        taskRepository = tasks.resolveRepositoryInstance(taskRepository);

        synchronized (taskRepository) {
            // Only authentication errors are cleared from the repository; other statuses are kept.
            if (SyncStatus.isAuthenticationError(taskRepository.getStatus())) {
                taskRepository.setStatus(null);
            }
            if (repositoryFailureMap.containsKey(taskRepository.getRepositoryUrl())) {
                repositoryFailureMap.remove(taskRepository.getRepositoryUrl());
                if (logger.isTraceEnabled()) {
                    logger.trace("Removed repository " + taskRepository.getRepositoryUrl()
                            + " from blackout list.");
                }
            }
        }

        // Queries are cleared outside the repository lock, whatever their status.
        for (RepositoryQuery query : tasks.getQueriesForRepository(taskRepository.getConnectorKind(),
                taskRepository.getRepositoryUrl())) {
            synchronized (query) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Cleared authentication status from query " + query.getSummary() + ".");
                }
                query.setStatus(null);
            }
        }
    }

    /**
     * Removes all related information from the entire blackout "database". The blacklist should be empty following the
     * call.
     */
    protected void clearAllBlackouts() {
        // clear all authentication errors from the Queries.
        for (RepositoryQuery query : tasks.getQueries()) {
            // The status is read before the query lock is taken.
            if (SyncStatus.isAuthenticationError(query.getStatus())) {
                synchronized (query) {
                    if (logger.isTraceEnabled()) {
                        logger.trace("Cleared authentication status from query " + query.getSummary() + ".");
                    }
                    query.setStatus(null);
                }
            }
        }

        // Clear all repositories that are currently on the blackout list.
        for (TaskRepository taskRepository : tasks.getAllRepositories()) {
            clearBlackoutFor(taskRepository);
        }
    }

    /**
     * Starts managing blackouts, and empties the black list.
     */
    public void start() {
        // The running flag is set first, and the ledger is then emptied so every start begins with
        // no blackouts.
        isRunning = true;
        clearAllBlackouts();
    }

    /**
     * Stops managing blackouts, and empties the black list.
     */
    public void stop() {
        isRunning = false;
        clearAllBlackouts();
    }

    /**
     * Inner class used to keep track of blackouts.
     */
    private class Blackout {
        private long blackedUntil;
        private long consecutiveBlackouts = 0;

        public Blackout() {
            blackedUntil = 0;
            // Creating a Blackout counts as the first one: count 1, blacked out for
            // initialBlackoutLength from now.
            setNextBlackout();
        }

        public long getBlackedUntil() {
            return blackedUntil;
        }

        /**
         * Sets the time until which the repository is on blackout. The first 3 (intialBlackouts) blackouts for the
         * repository lasts 5 minutes (initialBlacoutLength). Subsequent blackouts last 1 day (longtermBlackoutLength).
         * However, if a day (resetBlackoutLength) goes by without a blackout, the counter resets.
         */
        public void setNextBlackout() {
            // With the defaults, failures 1 to 3 each black out for 5 minutes and the 4th onward
            // for one day. The reset test is reached only after the count reaches intialBlackouts.
            // For example, if the last blackout ended two days ago, the next one lasts 5 minutes
            // and the count restarts at 1.
            if (consecutiveBlackouts < intialBlackouts) {
                blackedUntil = System.currentTimeMillis() + initialBlackoutLength;
                consecutiveBlackouts++;
            } else if (System.currentTimeMillis() >= (blackedUntil + resetBlackoutLength)) {
                blackedUntil = System.currentTimeMillis() + initialBlackoutLength;
                consecutiveBlackouts = 1;
            } else {
                blackedUntil = System.currentTimeMillis() + longtermBlackoutLength;
                consecutiveBlackouts++;
            }
        }
    }
}
