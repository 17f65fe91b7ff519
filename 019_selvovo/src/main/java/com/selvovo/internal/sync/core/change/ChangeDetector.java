package com.selvovo.internal.sync.core.change;

import com.selvovo.internal.sync.core.SyncCandidate;
import com.selvovo.internal.sync.core.SyncCandidateDispatcher;
import com.selvovo.internal.sync.core.SyncContextManager;
import com.selvovo.internal.sync.core.SynchronizerStats;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.matcher.SyncMatchModule;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.mylyn.tasks.core.ITask;

/**
 * Responsible for detecting and processing changes.
 * <p>
 * Concrete ChangeDetectors should override the following methods:
 * <ul>
 * <li>{@link ChangeDetector#checkForChangesInRepositoryWithLock()}
 * <li>{@link ChangeDetector#checkForChangesLocallyWithLock()}
 * <li>{@link ChangeDetector#isProcessing()}
 * <li>{@link ChangeDetector#startProcessingWithLock()}
 * <li>{@link ChangeDetector#completeProcessingWithLock()}
 * <li>{@link ChangeDetector#getFamily()}
 * <li>{@link ChangeDetector#stop()} (optional)
 * <li>{@link ChangeDetector#cancelAndWaitForAllJobsToFinish()} (optional)
 * </ul>
 * 
 */
public abstract class ChangeDetector {

    /**
     * Milliseconds to wait for the lock before giving up; runWithLock passes it with
     * TimeUnit.MILLISECONDS, so this is 100 ms.
     */
    protected static final long LOCK_WAIT_TIMEOUT = 100;

    private static final Logger logger = Logger.getLogger(ChangeDetector.class);

    SynchronizerStats stats;
    SyncCandidateDispatcher dispatcher;
    SyncContextManager contextManager;
    /**
     * One lock per detector. It keeps the repository check, local check, start and complete hooks
     * of this detector from running at the same time. It is reentrant, so a hook that calls
     * another locked method on the same thread gets the lock at once.
     */
    private final Lock lock;

    /**
     * Cleared by stop(). isActive() then returns false for subclasses to check.
     */
    private boolean active;

    /**
     * Set when a repository check is skipped for higher priority work.
     * ChangeDetectorServiceImpl.runPostponedChangeDetectors reads it to retry only those
     * detectors.
     */
    private boolean isPostponed;

    public ChangeDetector(SynchronizerStats stats, SyncCandidateDispatcher dispatcher, SyncContextManager contextManager) {

        this.stats = stats;
        this.dispatcher = dispatcher;
        this.contextManager = contextManager;

        lock = new ReentrantLock();
        active = true;

        isPostponed = false;
    }

    protected SynchronizerStats getStats() {
        return stats;
    }

    /**
     * True if either count is non-zero: active context models, or queued contexts waiting to
     * become active.
     */
    protected boolean syncContextManagerHasItemsToProcess() {
        if (contextManager.getActiveSyncContextModelsSize() == 0 && contextManager.getSyncContextQueueSize() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Check the repository (or Mylyn TaskRepository) for changes.
     * <p>
     * This method offers threading and locks. It invokes
     * {@link #checkForChangesInRepositoryWithLock()} which is the method
     * concrete ChangeDetectors should implement.
     */
    public void checkForChangesInRepository() {
        // Repository scans yield to queued candidates and pending contexts. The detector is only
        // flagged, so the caller must run postponed detectors later or the scan never happens.
        if (dispatcher.hasSyncCandidates() || syncContextManagerHasItemsToProcess()) {
            if (logger.isTraceEnabled()) {
                logger.trace("Postponing change detection in repository. There are items with higher priority waiting to be processed");
            }
            setPostponed();
            return;
        }

        // Inside the anonymous Runnable, "this" is the Runnable, so the outer detector is kept
        // here.
        final ChangeDetector changeDetector = this;
        boolean lockAcquired = runWithLock(LOCK_WAIT_TIMEOUT, new Runnable() {

            @Override
            public void run() {

                // The flag is cleared only once the lock is held. If the lock is not acquired, a
                // postponed detector stays postponed and is picked up again on the next postponed
                // run.
                changeDetector.removePostponed();
                changeDetector.checkForChangesInRepositoryWithLock();
            }
        });

        if (!lockAcquired && logger.isTraceEnabled()) {
            logger.trace("Unable to acquire lock on for change detection in repository");
        }
    }

    /**
     * Check the local changes in the Mylyn model (or Tasktop store) for
     * changes.
     * <p>
     * This method offers threading and locks. It invokes
     * {@link #checkForChangesLocallyWithLock()} which is the method concrete
     * ChangeDetectors should implement.
     */
    public void checkForChangesLocally() {

        final ChangeDetector changeDetector = this;
        boolean lockAcquired = runWithLock(LOCK_WAIT_TIMEOUT, new Runnable() {

            @Override
            public void run() {

                changeDetector.checkForChangesLocallyWithLock();
            }
        });

        if (!lockAcquired && logger.isTraceEnabled()) {
            logger.trace("Unable to acquire lock on for local change detection scan");
        }
    }

    protected void setPostponed() {
        isPostponed = true;
    }

    protected void removePostponed() {
        isPostponed = false;
    }

    public boolean isPostponed() {
        return isPostponed;
    }

    /**
     * Complete the processing step (aka commit the backend).
     * <p>
     * This method offers threading and locks. It invokes
     * {@link #completeProcessingWithLock()} which is the method concrete
     * ChangeDetectors should implement.
     */
    protected void completeProcessing() {
        // If the lock is not free within the timeout, the hook still runs, but without the lock.
        // So completeProcessingWithLock may overlap another hook and must tolerate that.
        if (!runWithLock(LOCK_WAIT_TIMEOUT, new Runnable() {

            @Override
            public void run() {
                completeProcessingWithLock();
            }
        })) {
            if (logger.isTraceEnabled()) {
                logger.trace("Unable to acquire lock to complete processing.  Completing without it.");
            }
            completeProcessingWithLock();
        }
    }

    /**
     * Start processing step if a ChangeDetector needs to do something to begin
     * (like a write lock file).
     * <p>
     * This method offers threading and locks. It invokes
     * {@link #startProcessingWithLock()} which is the method concrete
     * ChangeDetectors should implement.
     * 
     * @return whether it was successful to start processing
     */
    protected boolean startProcessing() {

        boolean lockAcquired = runWithLock(LOCK_WAIT_TIMEOUT, new Runnable() {

            @Override
            public void run() {
                startProcessingWithLock();
            }
        });

        if (!lockAcquired && logger.isTraceEnabled()) {
            logger.trace("Unable to acquire lock to start processing.");
        }

        // False means startProcessingWithLock did not run, either from timeout or from
        // interruption while waiting.
        return lockAcquired;
    }

    /**
     * Contains logic to check the repository (or Mylyn TaskRepository) for
     * changes.
     * <p>
     * Before this is invoked a lock is obtained. Once this method returns the
     * lock is released.
     */
    protected abstract void checkForChangesInRepositoryWithLock();

    /**
     * Contains logic to check the local changes in the Mylyn model (or Tasktop
     * store) for changes.
     * <p>
     * Before this is invoked a lock is obtained. Once this method returns the
     * lock is released.
     */
    protected abstract void checkForChangesLocallyWithLock();

    /**
     * Contains any logic needed to begin processing.
     * <p>
     * Before this is invoked a lock is obtained. Once this method returns the
     * lock is released.
     */
    protected abstract void startProcessingWithLock();

    /**
     * Return true if this ChangeDetector is processing changes.
     */
    protected abstract boolean isProcessing();

    /**
     * Contains any logic needed to complete processing (like closing jobs or
     * committing and closing stores).
     * <p>
     * Before this is invoked a lock is obtained. Once this method returns the
     * lock is released.
     */
    protected abstract void completeProcessingWithLock();

    /**
     * Submits a new change to the change pipeline for synchronization via
     * {@link SyncCandidateDispatcher#submitCandidate(SyncCandidate)}.
     * 
     * @param task
     *            The task to perform synchronization on
     * @param module
     *            The Matcher (or Module) that identified a possible
     *            synchronization
     * @param trigger
     *            The status associated with this change
     */
    protected void addChange(ITask task, SyncMatchModule module, IStatus trigger) {

        // Each call makes a new candidate. Repeated calls for the same task are not merged here.
        SyncCandidate candidate = new SyncCandidate(task, module, trigger);
        dispatcher.submitCandidate(candidate);
    }

    /**
     * Implement this method to return the Job's family.
     */
    protected abstract Object getFamily();

    /**
     * Free any resources a ChangeDetector is holding on to.
     * 
     * @throws InterruptedException
     */
    public void stop() throws InterruptedException {

        // Cleared before cancelling, so jobs that check isActive() during cancellation already see
        // the detector as inactive.
        active = false;
        cancelAndWaitForAllJobsToFinish();
    }

    /**
     * Cancel any running jobs and wait for them to finish, then complete
     * processing.
     * 
     * @throws InterruptedException
     */
    public void cancelAndWaitForAllJobsToFinish() throws InterruptedException {

        IJobManager jobManager = Job.getJobManager();
        // Cancel first, then join. join waits for every job in the family, including ones that do
        // not react to cancellation. getFamily() must return the same family on both calls.
        jobManager.cancel(getFamily());
        jobManager.join(getFamily(), null);

        // Called directly, not through the lock. If join was interrupted, this line is not reached
        // and the InterruptedException propagates.
        completeProcessingWithLock();
    }

    protected boolean isActive() {
        return active;
    }

    /**
     * Attempt to run runnable with a lock.
     * <p>
     * If the lock is acquired within {@code timeout}, it will be locked before
     * {@code runnable} runs and unlocked after it finishes.
     * 
     * @param timeout
     *            the time to wait for the lock
     * @param runnable
     *            to run when the lock is acquired
     * @return the lock was acquired to run {@code runnable}
     */
    private boolean runWithLock(long timeout, Runnable runnable) {

        boolean lockAcquired = false;
        try {
            // Interruption while waiting is handled the same as a timeout: the runnable does not
            // run and false is returned.
            if (lock.tryLock(timeout, TimeUnit.MILLISECONDS)) {
                lockAcquired = true;
                runnable.run();
            }
        } catch (InterruptedException e) {
            // ignore
        } finally {
            // Unlock only when tryLock succeeded. Unlocking a ReentrantLock the thread does not
            // hold throws IllegalMonitorStateException.
            if (lockAcquired) {
                lock.unlock();
            }
        }
        return lockAcquired;
    }
}
