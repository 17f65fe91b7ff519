/*
 * Background job that starts the shared synchronizer obtained from SyncCore, if one exists.
 */
package com.selvovo.internal.sync.studio.ui.startup;

import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.Synchronizer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class AutoStartJob extends Job {

    public AutoStartJob(String name) {
        super(name);
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        Synchronizer synchronizer = SyncCore.getSynchronizer();
        if (synchronizer != null) {
            synchronizer.start();
            return Status.OK_STATUS;
        }
        // No synchronizer is available yet, so nothing is started and the job reports cancellation
        // instead of success.
        return Status.CANCEL_STATUS;
    }
}
