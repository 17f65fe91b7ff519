/*
 * Toggles the synchronizer between paused and running, and keeps its own label, icon and
 * enablement in step with the server job state it is given. run schedules a system job that
 * resumes with start when a pause was requested and pauses otherwise. Callers feed states to
 * updateEnablement and updateImageAndText. The constructor shows the Pause look by treating the
 * state as Stopped.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;
import com.selvovo.server.core.ServerJobEvent.ServerJobState;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class PauseServerAction extends Action {

	private final static String ID = "com.selvovo.sync.server.ui.pauseResume";
	private final ImageDescriptor pauseImage;
	private final ImageDescriptor resumeImage;

	public PauseServerAction() {
		this(TasktopSyncServerImages.PAUSE, TasktopSyncServerImages.RESUME);
	}

	public PauseServerAction(ImageDescriptor pauseImage, ImageDescriptor resumeImage) {
		super(Messages.PauseServerAction_Pause, Action.AS_PUSH_BUTTON);
		setId(ID);

		this.pauseImage = pauseImage;
		this.resumeImage = resumeImage;
		updateImageAndText(ServerJobState.Stopped);
	}

	@Override
	public void run() {

		final Synchronizer synchronizer = SyncCore.getSynchronizer();

		if (synchronizer != null) {
			// The work runs in a job off the UI thread, and setSystem marks it as a system job,
			// keeping it out of the usual progress reporting.
			Job job = new Job(Messages.PauseServerAction_Pausing_or_resuming_server) {
				@Override
				public IStatus run(IProgressMonitor monitor) {

					if (synchronizer.isPauseRequested()) {
						synchronizer.start();
					} else {
						synchronizer.pause();
					}
					return Status.OK_STATUS;
				}
			};
			job.setSystem(true);
			job.schedule();
		}
	}

	public void updateImageAndText(ServerJobState state) {
		// Only PauseRequested shows Resume; every other state, Stopped included, shows Pause.
		if (ServerJobState.PauseRequested.equals(state)) {
			setText(Messages.PauseServerAction_Resume);
			if (resumeImage != null) {
				setImageDescriptor(resumeImage);
			}

		} else if (ServerJobState.Starting.equals(state) || ServerJobState.Resume.equals(state)
				|| ServerJobState.StopRequested.equals(state)) {
			setText(Messages.PauseServerAction_Pause);
			if (pauseImage != null) {
				setImageDescriptor(pauseImage);
			}

		} else {
			setText(Messages.PauseServerAction_Pause);
			setImageDescriptor(pauseImage);
		}
	}

	public void updateEnablement(ServerJobState state, boolean canSync) {
		// For example, Started with canSync true enables the action, while Starting, or any state
		// with canSync false, disables it. The label is refreshed either way.
		if (canSync
				&& (ServerJobState.Started.equals(state) || ServerJobState.PauseRequested.equals(state) || ServerJobState.Resume
						.equals(state))) {
			setEnabled(true);
		} else {
			setEnabled(false);
		}
		updateImageAndText(state);
	}
}
