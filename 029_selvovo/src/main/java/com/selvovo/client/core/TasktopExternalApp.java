/*
 * Runs an external command and captures its output and error output through a
 * `ProcessStreamMonitor`. `runShellCommand` starts the process on the calling thread.
 * `safeRunShellCommand` runs it inside a system `TasktopJob` and polls a job listener every 200 ms
 * for up to 30000 ms, reporting progress and honoring cancellation. The job passes the exit code
 * out in a `ResultStatus`, which the listener unpacks. `runningProcess` stops a second start while
 * a process is tracked.
 */
package com.selvovo.client.core;

import com.selvovo.commons.core.TasktopJob;
import com.selvovo.commons.core.util.ProcessStreamMonitor;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

public class TasktopExternalApp {

	/**
	 * Set when a process starts and cleared after a blocking wait or by `kill`; a non-blocking run
	 * leaves it set, so later runs return -1 until `kill` is called.
	 */
	private Process runningProcess;
	private ProcessStreamMonitor monitor;
	private final String[] command;
	private final String commandAsString;

	public TasktopExternalApp(String[] command) {
		this.command = command;
		// The joined string is used only in job names and log messages; `exec` receives the
		// original array.
		this.commandAsString = StringUtils.join(command, ' ');
	}

	/**
	 * Carries the exit code through the job's `IStatus`; severity is OK whatever the code is.
	 */
	private class ResultStatus extends Status {
		private int result = -1;

		public ResultStatus() {
			this(-1);
		}
		
		public ResultStatus(int result) {
			super(IStatus.OK, "com.selvovo.client.core", "");
			this.result = result;
		}
		
		public int getResult() {
			return result;
		}
	}

	private class ExternalJobListener extends JobChangeAdapter {

		/**
		 * Starts at -1 so a job that ends with any other status, such as `CANCEL_STATUS` after an
		 * exception, reports -1.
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

	private final int CHECK_INTERVAL = 200;
	private final int WAIT_MILLISECONDS = 30000;

	/**
	 * Returns -1 if a process is already running, or if the command was cancelled or did not complete within
	 * WAIT_MILLISECONDS
	 */
	public int safeRunShellCommand(final boolean block, IProgressMonitor monitor) throws IOException,
			InterruptedException {

		if (this.runningProcess != null) {
			return -1;
		}

		TasktopJob job = new TasktopJob("Running - " + commandAsString) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					return new ResultStatus(runShellCommand(block));
				} catch (Exception e) {
					com.selvovo.commons.core.util.TasktopStatusHandler.log(new Status(IStatus.ERROR,
							"com.selvovo.client.core", "Error running command '" + commandAsString + "'", e));
				}
				return Status.CANCEL_STATUS;
			}
		};

		ExternalJobListener listener = new ExternalJobListener();
		job.addJobChangeListener(listener);

		// 30000 / 200 = 150 polls, each reporting one unit of work.
		int numIntervals = (WAIT_MILLISECONDS / CHECK_INTERVAL);
		monitor.beginTask("", numIntervals);
		job.setSystem(true);
		job.schedule();
		boolean isCancelled = false;
		for (int i = 0; i < numIntervals; i++) {
			try {
				if (listener.isCompleted()) {
					break;
				}
				if (monitor.isCanceled()) {
					isCancelled = true;
					break;
				}
				monitor.worked(1);
				Thread.sleep(CHECK_INTERVAL);
			} catch (InterruptedException e) {
				// ignore exception
			}
		}

		// On timeout or cancellation the job is left running; only the wait ends.
		if (listener.isCompleted()) {
			return listener.getResult();
		} else if (!isCancelled) {
			// Cancellation returns -1 without logging, while a timeout also logs a warning with a
			// stack trace.
			com.selvovo.commons.core.util.TasktopStatusHandler.log(new Status(IStatus.WARNING,
					"com.selvovo.client.core", "Tasktop waited " + WAIT_MILLISECONDS
							+ " millis and the following command did not complete:\n " + commandAsString,
					new Exception()));
		}
		return -1;
	}

	public int runShellCommand(boolean block) throws IOException, InterruptedException {
		if (runningProcess != null) {
			return -1;
		}
		// A non-blocking call returns 0 right after the process starts, without waiting for its
		// exit code.
		runningProcess = Runtime.getRuntime().exec(command);
		monitor = new ProcessStreamMonitor(runningProcess);
		monitor.start();

		int result = 0;
		if (block) {
			result = runningProcess.waitFor();
			// Cleared right after the exit so another command can start; the exit code is returned
			// even when error output is logged.
			runningProcess = null;
			if (monitor.getErrorOutput().length() > 0) {
				// we assume something is wrong if we "output" any error stream data
				com.selvovo.commons.core.util.TasktopStatusHandler.log(new Status(IStatus.ERROR,
						"com.selvovo.client.core", monitor.getErrorOutput()));
			}
		}
		return result;
	}

	public String getOutput() {
		// Null until the first run has created a monitor.
		return monitor == null ? null : monitor.getOutput();
	}

	public String getErrorOutput() {
		return monitor == null ? null : monitor.getErrorOutput();
	}

	public void kill() {
		// Destroys the process only if it has not exited, and clears the reference either way so a
		// new run can start.
		if (isRunning()) {
			runningProcess.destroy();
		}
		runningProcess = null;
	}

	private boolean isRunning() {
		if (runningProcess != null) {
			try {
				// `exitValue` throws `IllegalThreadStateException` while the process is still
				// alive, which is the signal for running.
				runningProcess.exitValue();
			} catch (IllegalThreadStateException e) {
				return true;
			}
		}
		return false;
	}
}
