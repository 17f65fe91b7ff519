/*
 * Starts the web container on a background Eclipse job, allowing one start at a time and none
 * while a stop is under way. The static isBusy flag is claimed with a compare-and-set in schedule
 * and released by the job when run finishes. StopWebContainerJob reads that flag through isBusy()
 * to refuse a stop in the meantime. A single shared job instance carries the dialog-or-log choice
 * passed to the accepted schedule call.
 */
package com.selvovo.internal.sync.studio.ui.actions.jobs;

import com.selvovo.internal.sync.core.injection.SyncModuleContainer;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class StartWebContainerJob {

    private static class StartJob extends Job {

        private boolean shouldDisplayDialogs = true;

        public StartJob() {
            super("Starting Web Container");
        }

        @Override
        protected IStatus run(IProgressMonitor monitor) {

            // Copies the flag into a local so a later schedule call that overwrites the field
            // cannot change how this run reports its outcome.
            boolean shouldDisplayDialogs = this.shouldDisplayDialogs;

            if (SyncModuleContainer.getWebContainerManager() != null) {
                try {
                    SyncModuleContainer.getWebContainerManager().start();
                } catch (CoreException e) {
                    // Releases the flag before scheduling the stop, because
                    // StopWebContainerJob.schedule refuses to run while this flag is set.
                    isBusy.set(false);
                    StopWebContainerJob.schedule(shouldDisplayDialogs);
                    if (shouldDisplayDialogs) {
                        WebContainerJobUtils.displayErrorDialog("Error", Messages.StartErrorMessage, e.getStatus());
                    } else {
                        WebContainerJobUtils.logError(Messages.StartErrorMessage, e);
                    }
                } finally {
                    // Releases the flag on the success path; after the catch above it is already
                    // false and this does nothing.
                    isBusy.compareAndSet(true, false);
                }
            } else {
                // With no manager registered there is nothing to start, so the flag is only
                // released.
                isBusy.compareAndSet(true, false);
            }
            return Status.OK_STATUS;
        }

        public void schedule(boolean shouldDisplayDialogs) {
            this.shouldDisplayDialogs = shouldDisplayDialogs;
            schedule();
        }

    }

    private static StartJob job = new StartJob();

    private static AtomicBoolean isBusy = new AtomicBoolean(false);

    private StartWebContainerJob() {
    }

    public static void schedule(boolean shouldDisplayDialogs) {
        if (StopWebContainerJob.isBusy()) {
            logOrDisplayWarningDialog(shouldDisplayDialogs, "Cannot start web container", Messages.WebContainerStoppingWarningMessage);
        } else if (isBusy.compareAndSet(false, true)) {
            job.schedule(shouldDisplayDialogs);
        } else {
            logOrDisplayWarningDialog(shouldDisplayDialogs, "Cannot start web container", Messages.WebContainerAlreadyStartingWarningMessage);
        }
    }

    private static void logOrDisplayWarningDialog(boolean displayDialog, String title, String message) {
        if (displayDialog) {
            WebContainerJobUtils.displayWarningDialog(title, message);
        } else {
            WebContainerJobUtils.logWarning(message);
        }
    }

    /* package*/static boolean isBusy() {
        return isBusy.get();
    }
}
