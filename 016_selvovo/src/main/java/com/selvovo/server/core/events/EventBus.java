package com.selvovo.server.core.events;

import com.google.common.eventbus.AsyncEventBus;
import com.google.common.eventbus.DeadEvent;
import com.google.common.eventbus.Subscribe;
import com.selvovo.server.core.ServerStatus;
import com.selvovo.server.core.ServerStatusCode;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.SafeRunner;

/**
 * Primary event bus for general, non-notification type event signalling within the server. This extends the more
 * asynchronous guava model a bit to protect against expected failures, improve logging, and provide other improvements
 * helpful to the server design.
 */
public class EventBus extends AsyncEventBus {
	static final Logger logger = Logger.getLogger(EventBus.class);

	/**
	 * Fake async, exec that:
	 * <ul>
	 * <li>can handle asynchronous or synchronous execution.</li>
	 * <li>catches all exceptions, so that we don't lose the event thread on exceptions</li>
	 * <li>knows about the termination status of the eventbus</li>
	 * </ul>
	 * 
	 */
	static class ExecService extends ThreadPoolExecutor {

		private final boolean async;

		public ExecService(boolean async) {
			// Min/max pool size of 1 is intentional to sequence events and leave them in order.
			// BUT note that any asynchronous call done in an execute will throw the sequence and execution
			// of events into sequence based on when those asynchronous events complete.
			super(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
			this.async = async;
		}

		@Override
		public void execute(final Runnable command) {
			// Each task is wrapped in SafeRunner, so a subscriber exception is logged as
			// ERR_INTERNAL and the worker thread keeps running.
			Runnable safe = new Runnable() {
				@Override
				public void run() {
					SafeRunner.run(new ISafeRunnable() {
						@Override
						public void run() throws Exception {
							command.run();
						}

						@Override
						public void handleException(Throwable e) {
							logger.error(new ServerStatus(ServerStatusCode.ERR_INTERNAL, e,
									Messages.EventBus_Error_In_EventBus));
						}
					});
				}
			};
			// In synchronous mode the task runs on the posting thread.
			if (async) {
				super.execute(safe);
			} else {
				safe.run();
			}
		}
	}

	private final ExecService exec;

	public static final boolean DEFAULT_ASYNC = true;

	public EventBus() {
		this(new ExecService(DEFAULT_ASYNC));
	}

	private EventBus(ExecService exec) {
		super(exec);
		this.exec = exec;
		// The bus subscribes itself so that events with no subscriber arrive as DeadEvents and are
		// logged at debug level.
		register(this);
	}

	/**
	 * For shutdown, we post a shutdown event. When other event listeners process this event, they will know to quit
	 * posting stuff to the EventBus without considering it an error. After posting, the thread pool executor is shut
	 * down.
	 */
	public void requestStopWait() {
		// Posted before shutdown so it is queued ahead of the cutoff. shutdown() lets queued tasks
		// finish but does not wait for them.
		post(new EventBusShutdownEvent());
		exec.shutdown();
	}

	/**
	 * Posts a shutdown event, processes any remaining events on the queue, stops the thread pool executor, and awaits
	 * termination.
	 */
	public void requestStopWait(long timeout, TimeUnit timeUnit) throws InterruptedException {
		post(new EventBusShutdownEvent());
		// The bus hands each posted event to the executor within post(), so none is still queued in the
		// bus here; shutdown() lets the executor finish the queued ones.
		exec.shutdown();
		// The result is ignored, so this may return after the timeout with tasks still pending.
		exec.awaitTermination(timeout, timeUnit);
	}

	@Subscribe
	public void handleDeadEvent(DeadEvent e) {
		logger.debug("Dead Event: " + e.getEvent()); //$NON-NLS-1$
	}

	@Override
	public void post(Object event) {
		// disregard events posted during termination. Not our fault processes
		// are shutting down.
		if (exec.isTerminating() || exec.isShutdown()) {
			return;
		}
		super.post(event);
	}

	@Override
	public synchronized void register(Object object) {
		super.register(object);
	}

	@Override
	public synchronized void unregister(Object object) {
		try {
			super.unregister(object);
		} catch (IllegalArgumentException e) {
			if (logger.isEnabledFor(Level.ERROR)) {
				logger.error("Attempt to unregister EventBus Listener failed: " + e.getMessage()); //$NON-NLS-1$
			}
		}
	}
}
