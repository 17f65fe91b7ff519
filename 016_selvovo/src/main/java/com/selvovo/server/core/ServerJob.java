package com.selvovo.server.core;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * An abstract class representing a daemon service.
 * 
 */
public abstract class ServerJob extends Job {
	private static final Logger logger = Logger.getLogger(ServerJob.class);

	/**
	 * isStarted is cleared when shutdown begins, but hasStarted stays true once onStart() has
	 * succeeded.
	 */
	private final AtomicBoolean isStopRequested = new AtomicBoolean(false);
	private final AtomicBoolean isPauseRequested = new AtomicBoolean(false);
	/**
	 * This is a plain HashSet. fire() iterates over a copy, so a handler may add or remove
	 * handlers while it is being notified.
	 */
	private final Set<ServerJobEventHandler> handlers = new HashSet<ServerJobEventHandler>();
	private final AtomicBoolean isRunning = new AtomicBoolean(false);
	private final AtomicBoolean isStarted = new AtomicBoolean(false);
	private final AtomicBoolean hasStarted = new AtomicBoolean(false);
	private final AtomicBoolean error = new AtomicBoolean(false);

	// If true, job will start in pause requested mode
	private boolean startPaused = false;

	// Set if an exception occurs during onStart(), onPoll() or onStop()
	private final AtomicReference<IStatus> status = new AtomicReference<IStatus>(Status.OK_STATUS);

	/**
	 * Name of thread that was here when we last ran the job, if we were running
	 */
	private String oldThreadName;

	/**
	 * Constructs a new ServerJob as a system job.
	 * 
	 * @param name
	 *            the job name, also used as the thread name while running
	 */
	public ServerJob(String name) {
		super(name);
		setSystem(true);
	}

	/**
	 * Called when the daemon starts.
	 */
	protected abstract void onStart() throws CoreException;

	/**
	 * Handles a single polling cycle.
	 */
	protected abstract void onPoll() throws InterruptedException;

	/**
	 * Called when the daemon shuts down.
	 */
	protected abstract void onStop();

	/**
	 * Always returns OK_STATUS. Failures are reported through getStatus() and Error events
	 * instead.
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {

		updateThreadName();

		try {

			isRunning.set(true);
			monitor.beginTask(getName(), IProgressMonitor.UNKNOWN);

			try {
				fire(new ServerJobEvent(this, ServerJobEvent.ServerJobState.Starting));
				onStart();
				isStarted.set(true);
				hasStarted.set(true);
				fire(new ServerJobEvent(this, ServerJobEvent.ServerJobState.Started));
				// The start-paused flag applies only after onStart() succeeds, and it fires
				// PauseRequested right after Started.
				if (startPaused) {
					setPauseRequested(true);
				}
			} catch (Exception e) {
				onError(Messages.ServerJob_StartupError, e);
			}

			// A startup error skips polling, but onStop() below still runs.
			if (!error.get()) {
				try {
					// Stop is checked only between cycles, so onPoll() must return for a stop
					// request to take effect. While paused, the loop wakes every 50 ms.
					while (!isStopRequested()) {
						if (!isPauseRequested()) {
							onPoll();
						} else {
							Thread.sleep(50);
						}
					}
				} catch (InterruptedException e) {
					onError(Messages.ServerJob_ThreadInterrupted, e);
				} catch (Exception e) {
					onError(Messages.ServerJob_RunError, e);
				}
			}

			// Cleared before onStop() so observers see the job as no longer started during
			// shutdown.
			isStarted.set(false);

			try {
				onStop();
			} catch (Exception e) {
				onError(Messages.ServerJob_ShutdownError, e);
			}
			isRunning.set(false);
			fire(new ServerJobEvent(this, ServerJobEvent.ServerJobState.Stopped));
			monitor.done();
		} finally {
			// Runs even if a handler throws, so the pooled thread gets its name back.
			restoreThreadName();
		}
		return Status.OK_STATUS;
	}

	/**
	 * Each error replaces the stored status, so the last error wins. Error fires before
	 * StopRequested.
	 */
	private void onError(String message, Exception e) {
		logger.error(message, e);
		error.set(true);
		IStatus errorStatus = new Status(IStatus.ERROR, "com.selvovo.server.core", message, e);
		status.set(errorStatus);
		fire(new ServerJobEvent(this, ServerJobEvent.ServerJobState.Error, e, message));
		requestStop();
	}

	/**
	 * Asks the daemon to shut down the next time through the poll loop.
	 * 
	 */
	public void requestStop() {
		// getAndSet makes StopRequested fire only for the first request.
		boolean wasStopRequested = this.isStopRequested.getAndSet(true);
		if (!wasStopRequested) {
			fire(new ServerJobEvent(this, ServerJobEvent.ServerJobState.StopRequested));
		}
	}

	/**
	 * Requests stop and waits for the stop to occur as well as the service to complete shutdown. A single thread should
	 * invoke this method.
	 */
	public void requestStopWait() {
		requestStop();

		try {
			// If interrupted, this logs and returns without waiting for the job to finish.
			join();
		} catch (InterruptedException e) {
			logger.error(Messages.ServerJob_ShutdownInterrupted, e);
		}

	}

	public boolean isStopRequested() {
		return isStopRequested.get();
	}

	// If true, job should start in paused mode
	public void setStartPaused(boolean startPaused) {
		this.startPaused = startPaused;
	}

	public boolean getStartPaused() {
		return startPaused;
	}

	/**
	 * An event fires on every call, even when the value does not change.
	 */
	public void setPauseRequested(boolean pauseRequested) {
		this.isPauseRequested.set(pauseRequested);
		if (pauseRequested) {
			fire(new ServerJobEvent(this, ServerJobEvent.ServerJobState.PauseRequested));
		} else {
			fire(new ServerJobEvent(this, ServerJobEvent.ServerJobState.Resume));
		}

	}

	public boolean isPauseRequested() {
		return isPauseRequested.get();
	}

	/**
	 * True if the job is currently running
	 */
	public boolean isRunning() {
		return isRunning.get();
	}

	/**
	 * True if the job is currently running and onStart() has completed successfully; i.e. false before onStart() or if
	 * an error occurred during onStart()
	 */
	public boolean isStarted() {
		return isStarted.get();
	}

	/**
	 * Returns true if job has gone through onStart()
	 */
	public boolean hasStarted() {
		return hasStarted.get();
	}

	public void addHandlers(Set<ServerJobEventHandler> newHandlers) {
		handlers.addAll(newHandlers);
	}

	public void addHandler(ServerJobEventHandler handler) {
		handlers.add(handler);
	}

	public boolean removeHandler(ServerJobEventHandler handler) {
		return handlers.remove(handler);
	}

	/**
	 * If an error exists, returns an IStatus containing the exception; else returns IStatus.OK
	 */
	public IStatus getStatus() {
		return status.get();
	}

	/**
	 * Handlers run on the calling thread: the job thread for lifecycle events, or the caller's
	 * thread for requestStop() and setPauseRequested().
	 */
	private void fire(ServerJobEvent event) {
		// Make a copy for thread safety
		Set<ServerJobEventHandler> handlersCopy = new HashSet<ServerJobEventHandler>(handlers);
		for (ServerJobEventHandler handler : handlersCopy) {
			handler.handle(event);
		}
	}

	private void updateThreadName() {
		Thread thread = Thread.currentThread();
		oldThreadName = thread.getName();
		thread.setName(this.getName());
	}

	private void restoreThreadName() {
		if (oldThreadName != null) {
			Thread.currentThread().setName(oldThreadName);
			oldThreadName = null;
		}
	}
}
