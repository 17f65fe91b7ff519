/*
 * Stops the web container on a background Eclipse job, mirroring StartWebContainerJob. A static
 * isBusy flag claimed in schedule keeps stops from overlapping and keeps a stop from starting
 * while a start is busy, and the start job reads this flag through isBusy() in the same way. A
 * failed stop is shown or logged, but the job still returns an OK status.
 */
package com.selvovo.internal.sync.studio.ui.actions.jobs;

import com.selvovo.internal.sync.core.injection.SyncModuleContainer;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class StopWebContainerJob {

    private static class StopJob extends Job {

        private boolean shouldDisplayDialogs = true;

        public StopJob() {
            super("Stopping web container");
        }

        @Override
        protected IStatus run(IProgressMonitor monitor) {

            // With no manager registered there is nothing to stop, so the flag is only released.
            if (SyncModuleContainer.getWebContainerManager() != null) {
                try {
                    SyncModuleContainer.getWebContainerManager().stop();
                } catch (CoreException e) {
                    if (shouldDisplayDialogs) {
                        WebContainerJobUtils.displayErrorDialog("Error", Messages.StopErrorMessage, e.getStatus());
                    }
                    else {
                        WebContainerJobUtils.logError(Messages.StopErrorMessage, e);
                    }
                } finally {
                    // Runs on success and on failure alike, so a failed stop does not leave later
                    // start and stop requests refused.
                    isBusy.compareAndSet(true, false);
                }
            } else {
                isBusy.compareAndSet(true, false);
            }
            return Status.OK_STATUS;
        }

        public void schedule(boolean shouldDisplayDialogs) {
            this.shouldDisplayDialogs = shouldDisplayDialogs;
            schedule();
        }
    }

    private static StopJob job = new StopJob();

    /**
     * Starts false and is set true only by schedule and back to false only by the job, so it stays
     * true from an accepted request until run ends.
     */
    private static AtomicBoolean isBusy = new AtomicBoolean();

    private StopWebContainerJob() {
    }

    public static void schedule(boolean shouldDisplayDialogs) {
        // Checks run in order: a busy start blocks the stop first, then a second stop is refused
        // while one is still running.
        if (StartWebContainerJob.isBusy()) {
            logOrDisplayWarningDialog(shouldDisplayDialogs, "Cannot stop web container", Messages.WebContainerStartingWarningMessage);
        }
        else if (isBusy.compareAndSet(false, true)) {
            job.schedule(shouldDisplayDialogs);
        } 
        else {
            logOrDisplayWarningDialog(shouldDisplayDialogs, "Cannot stop web container", Messages.WebContainerAlreadyStoppingWarningMessage);
        }
    }
    
    private static void logOrDisplayWarningDialog(boolean displayDialog, String title, String message) {
        if(displayDialog) {
            WebContainerJobUtils.displayWarningDialog(title, message);
        } else {
            WebContainerJobUtils.logWarning(message);
        }
    }

    /* package*/static boolean isBusy() {
        return isBusy.get();
    }
}
