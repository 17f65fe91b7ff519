/*
 * Runs external commands as operating system processes. runShellCommand starts the process and,
 * when blocking, waits for its exit code and logs anything written to its error stream.
 * safeRunShellCommand wraps that call in a background system job and polls a job listener every
 * 200 ms. This caps the caller's wait at about 30 seconds and lets it be cancelled through the
 * progress monitor. The exit code travels from the job to the caller inside a ResultStatus that
 * the listener captures.
 */
package com.selvovo.client.core;

import com.selvovo.commons.core.TasktopJob;
import com.selvovo.commons.core.util.ProcessStreamMonitor;
import com.selvovo.commons.core.util.TasktopStatusHandler;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

public class TasktopExternalAppUtil {
	private static class ResultStatus extends Status {
		private int result = -1;

		public ResultStatus() {
			this(-1);
		}

		public ResultStatus(int result) {
			super(IStatus.OK, "com.selvovo.client.ui.plugin", "");
			this.result = result;
		}

		public int getResult() {
			return result;
		}
	}

	private static class ExternalJobListener extends JobChangeAdapter {
		/**
		 * Starts as a ResultStatus of -1, so a job that finishes with any other status, such as
		 * CANCEL_STATUS after an exception, reports -1.
		 */
		private ResultStatus result = new ResultStatus();
		private boolean completed = false;

		@Override
		public void done(IJobChangeEvent event) {
			IStatus status = event.getResult();
			if (status instanceof ResultStatus) {
				result = (ResultStatus) status;
			}
			completed = true;
		}

		public boolean isCompleted() {
			return completed;
		}

		public int getResult() {
			return result.getResult();
		}
	}

	private static final int CHECK_INTERVAL = 200;
	private static final int WAIT_MILLISECONDS = 30 * 1000;

	public static int safeRunShellCommand(final String[] command, final boolean block, IProgressMonitor monitor)
			throws IOException, InterruptedException {
		final TasktopJob j = new TasktopJob("Running - " + StringUtils.join(command, ' ')) {

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					return new ResultStatus(runShellCommand(command, block));
				} catch (Exception e) {
					TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.ui.plugin", e.getMessage(),
							e));
					return Status.CANCEL_STATUS;
				}
			}
		};

		final ExternalJobListener listener = new ExternalJobListener();
		// The listener is attached before scheduling so that the done event of a fast command is
		// not missed.
		j.addJobChangeListener(listener);
		// 30000 / 200 gives 150 polling rounds, which also serve as the monitor's work units.
		int numIntervals = WAIT_MILLISECONDS / CHECK_INTERVAL;
		monitor.beginTask("", numIntervals);
		j.setSystem(true);
		j.schedule();
		boolean isCancelled = false;
		for (int i = 0; i < numIntervals; i++) {
			try {
				if (listener.isCompleted()) {
					break;
				} else if (monitor.isCanceled()) {
					isCancelled = true;
					break;
				}
				monitor.worked(1);
				Thread.sleep(CHECK_INTERVAL);
			} catch (InterruptedException e) {
				// ignore
			}
		}

		if (listener.isCompleted()) {
			return listener.getResult();
		} else {
			// A timeout is logged together with the command line, while a user cancellation
			// returns -1 without logging.
			if (!isCancelled) {
				TasktopStatusHandler
						.log(new Status(IStatus.WARNING, "com.selvovo.client.ui.plugin", "Tasktop waited "
								+ WAIT_MILLISECONDS + " millis and the following command did not complete:\n "
								+ StringUtils.join(command, ' '), new Exception()));
			}
			return -1;
		}
	}

	public static int runShellCommand(String[] command, boolean block) throws IOException, InterruptedException {
		Process runningProcess = Runtime.getRuntime().exec(command);
		ProcessStreamMonitor monitor = new ProcessStreamMonitor(runningProcess);
		monitor.start();
		int result = 0;
		// Wait for the command to complete
		if (block) {
			result = runningProcess.waitFor();
			runningProcess = null;
			if (monitor.getErrorOutput().length() > 0) {
				// Only logging as an error if there was some text on the error stream.
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.ui.plugin", monitor
						.getErrorOutput()));
			}
		}
		return result;
	}
}
