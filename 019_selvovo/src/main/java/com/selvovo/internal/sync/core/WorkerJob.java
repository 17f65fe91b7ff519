package com.selvovo.internal.sync.core;

import com.selvovo.internal.sync.core.state.ErrorState;
import com.selvovo.internal.sync.core.state.ISyncContext;
import com.selvovo.internal.sync.core.state.SyncState;
import com.selvovo.server.core.ServerJob;
import com.selvovo.server.core.logging.Logger;

import java.util.Date;

import org.eclipse.osgi.util.NLS;

/**
 * Pulls ISyncContexts from the sync context manager and processes them
 */
public class WorkerJob extends ServerJob {

	private final ServerContext serverContext;
	private static final Logger logger = Logger.getLogger(WorkerJob.class);

	public WorkerJob(String name, ServerContext serverContext) {
		super(name);
		this.serverContext = serverContext;
	}

	@Override
	protected void onStart() {
	}

	@Override
	protected void onPoll() throws InterruptedException {
		// The wait bound is passed to the manager. A null result means nothing was queued in that
		// time, and this poll just returns.
		final int POLL_TIME = 500;
		ISyncContext context = serverContext.getSyncContextManager().getNextSyncContextToProcess(POLL_TIME);
		if (context == null) {
			// no work to do
			return;
		} else {
			// Holding the context's monitor keeps this processing apart from any other code that
			// synchronizes on the same context.
			synchronized (context) {
				try {
					// The start time is set only once, so a context that is picked up again keeps
					// its first start.
					if (context.getStarted() == null) {
						context.setStarted(new Date());
					}
					// A context that arrives already in ERROR is logged, but it still runs through
					// the loop below.
					if(context.getSyncState().getSyncStateStatus() == SyncState.SyncStateStatus.ERROR) {
						logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL,
								NLS.bind(Messages.WorkerJob_Error_In_SyncContext_Queue_Context_In_Error, context)));
					}
					logger.logStatus(new SyncStatus(SyncStatusCode.INFO_INTERNAL,
							NLS.bind(Messages.WorkerJob_Starting_Processing_of_X, context.getSourceUrl())));
					// Notify the event bus that this context is now being transitioned
					serverContext.getEventBus().post(
							new SyncContextEvent(context, SyncContextEvent.SyncContextEventKind.STARTED));
					// transition until the context is pending
					while (!isStopRequested() && context.getSyncState() != null
							&& context.getSyncState().getSyncStateStatus() != SyncState.SyncStateStatus.PENDING) {
						// Each pass does one transition. The loop ends when a stop is requested,
						// when the state becomes null, or when it reaches PENDING.
						context.getSyncState().performTransition(context, serverContext);
						// Post a transition event unless the context is still alive and now pending
						if (context.getSyncState() == null
								|| context.getSyncState().getSyncStateStatus() != SyncState.SyncStateStatus.PENDING) {
							// Notify the event bus that this context was just transitioned
							serverContext.getEventBus().post(
									new SyncContextEvent(context, SyncContextEvent.SyncContextEventKind.TRANSITIONED));
						}
						// Error and pending states are transitioned once more right away
						if (context.getSyncState() != null
								&& (context.getSyncState().getSyncStateStatus() == SyncState.SyncStateStatus.ERROR || context
										.getSyncState().getSyncStateStatus() == SyncState.SyncStateStatus.PENDING)) {
							// This extra transition runs in the same pass, before the loop
							// condition is checked again. A context that is still PENDING
							// afterwards ends the loop.
							context.getSyncState().performTransition(context, serverContext);
							serverContext.getEventBus().post(new SyncContextEvent(context, SyncContextEvent.SyncContextEventKind.TRANSITIONED));
						}
					}
				} catch (Throwable t) {
					// This is read once, before recovery starts, so every error message below
					// names the same source.
					String sourceUrl = context.getSourceUrl();
					logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, t,
							NLS.bind(Messages.WorkerJob_Error_During_State_Transition, sourceUrl)));
					// catch any error and move the context into an error state
					if (t instanceof Exception) {
						String text = new StringBuilder("Error during state transition: ").append(t.getMessage()).toString();
						context.setSyncState(new ErrorState(text, (Exception) t));
					} else {
						// ErrorState takes an Exception, so an Error or other non-Exception
						// throwable is wrapped in a new Exception with the same text.
						String text = new StringBuilder("Error during state transition: ").append(t.getMessage()).toString();
						context.setSyncState(new ErrorState(text, new Exception(text)));
					}
					// Each recovery transition has its own guard. A failure in the first one still
					// lets the second run, and the events are still posted.
					try {
						// First transition out of the error state
						context.getSyncState().performTransition(context, serverContext);
					} catch (Throwable subT) {
						logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, subT,
								NLS.bind(Messages.WorkerJob_Error_Transitioning_To_Error_State, sourceUrl)));
					}
					serverContext.getEventBus().post(new SyncContextEvent(context, SyncContextEvent.SyncContextEventKind.TRANSITIONED));
					// Second transition, after which the context is discarded
					try {
						context.getSyncState().performTransition(context, serverContext);
					} catch (Throwable subT) {
						logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, subT,
								NLS.bind(Messages.WorkerJob_Error_Transitioning_To_Error_State, sourceUrl)));
					}
					// This is posted after every failure, whether or not the recovery transitions
					// succeeded.
					serverContext.getEventBus().post(new SyncContextEvent(context, SyncContextEvent.SyncContextEventKind.DISCARDED));
				}
			}
		}
	}

	@Override
	protected void onStop() {
	}
}
