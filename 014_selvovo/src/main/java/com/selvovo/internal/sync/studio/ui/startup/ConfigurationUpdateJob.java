/*
 * Background job that rewrites the synchronizer configuration through SynchronizerUpdater and
 * reports any failure to the user. Errors are logged and shown from a separately scheduled UIJob,
 * because this job runs off the UI thread while dialogs must open on it. After a failure the job
 * itself ends with a cancel status.
 */
package com.selvovo.internal.sync.studio.ui.startup;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.sync.core.transformer.SynchronizerUpdater;

import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.progress.UIJob;

public class ConfigurationUpdateJob extends Job {

    public ConfigurationUpdateJob(String name) {
        super(name);
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        SynchronizerUpdater updater = new SynchronizerUpdater();
        try {
            updater.updateAndWriteConfiguration();
        } catch (final CoreException e) {
            // The CoreException already carries a status, so that status is logged as is and its
            // message becomes the dialog text.
            new UIJob(com.selvovo.internal.sync.studio.ui.Messages.SyncUiUtils_Error_Updating) {

                @Override
                public IStatus runInUIThread(IProgressMonitor mon) {
                    TasktopStatusHandler.log(e.getStatus());
                    MessageDialog.openError(Display.getDefault().getActiveShell(),
                            com.selvovo.internal.sync.studio.ui.Messages.SyncUiUtils_Error_Updating,
                            e.getStatus().getMessage());
                    return Status.OK_STATUS;
                }
            }.schedule();
            // Returned right after scheduling the UI job, without waiting for the dialog to close.
            return Status.CANCEL_STATUS;
        } catch (final IOException e) {
            new UIJob(com.selvovo.internal.sync.studio.ui.Messages.SyncUiUtils_Error_Updating) {

                @Override
                public IStatus runInUIThread(IProgressMonitor mon) {
                    // An IOException has no status, so an error status is built around it, with
                    // the shared title as its message.
                    TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui",
                            com.selvovo.internal.sync.studio.ui.Messages.SyncUiUtils_Error_Updating, e));
                    MessageDialog.openError(Display.getDefault().getActiveShell(),
                            com.selvovo.internal.sync.studio.ui.Messages.SyncUiUtils_Error_Updating, e.getMessage());
                    return Status.OK_STATUS;
                }
            }.schedule();

            return Status.CANCEL_STATUS;
        }
        return Status.OK_STATUS;
    }
}
