package com.selvovo.internal.sync.core;

import com.selvovo.internal.sync.core.state.ISyncContext;
import com.selvovo.internal.sync.core.state.IncomingState;
import com.selvovo.internal.sync.core.state.SyncContext;
import com.selvovo.internal.sync.core.state.SyncState;
import com.selvovo.server.core.events.EventBus;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.util.SyncLogUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.tasks.core.ITask;

/**
 * Class responsible for taking {@link SyncCandidate} objects and forming them
 * into {@link SyncContext} objects.
 * <p/>
 * Each is given a specific {@link SyncState} depending on their incoming status.
 */
public class SyncCandidateDispatcher {

	private static final Logger logger = Logger.getLogger(SyncCandidateDispatcher.class);

	private final BlockingQueue<SyncCandidate> changeQueue;

	private final SyncContextManager contextManager;

	private final ServerContext serverContext;

	private final EventBus eventBus;

	private final BlockManager blockManager;

	public SyncCandidateDispatcher(ServerContext serverContext, BlockManager blockManager) {
		this.serverContext = serverContext;
		this.contextManager = serverContext.getSyncContextManager();
		this.eventBus = serverContext.getEventBus();
		// Unbounded, so submitCandidate never blocks.
		this.changeQueue = new LinkedBlockingQueue<SyncCandidate>();
		this.blockManager = blockManager;

		// Registers itself with the context manager on construction, so the manager refers back to
		// this dispatcher.
		contextManager.setSyncCandidateDispatcher(this);
	}

	/**
	 * Add an {@link SyncCandidate} for processing.
	 * @param change the incoming change
	 */
	public void submitCandidate(SyncCandidate change) {
		changeQueue.add(change);
	}

	/**
	 * Does the {@link SyncCandidateDispatcher} have candidates that need to be
	 * processed.
	 * @return {@link Boolean}
	 */
	public boolean hasSyncCandidates() {
		return !changeQueue.isEmpty();
	}

	/**
	 * Start the {@link SyncCandidateDispatcher} processing its incoming change queue.
	 * @throws InterruptedException
	 * @throws CoreException 
	 */
	public void processCandidateBatch() throws InterruptedException, CoreException {
		// A batch ends after 500 ms with nothing queued, or after 101 candidates: the first poll
		// is not counted, and 100 more follow before the cap stops the loop.
		int candidatesProcessed = 0;
		SyncCandidate currentCandidate = changeQueue.poll(500, TimeUnit.MILLISECONDS);
		while (currentCandidate != null) {
			// CREATED is posted for every polled candidate, including ones later blocked, skipped
			// or discarded.
			eventBus.post(new SyncCandidateEvent(currentCandidate, SyncCandidateEvent.SyncCandidateEventType.CREATED));
			dispatchSyncCandidate(currentCandidate);

			// We don't want this to take _too_ long.
			if (candidatesProcessed < 100) {
				currentCandidate = changeQueue.poll(500, TimeUnit.MILLISECONDS);
				candidatesProcessed++;
			} else {
				currentCandidate = null;
			}
		}
	}

	/**
	 * Synchronized, so the isBeingProcessed check and startSyncContext for one candidate cannot
	 * interleave with another dispatch on this dispatcher.
	 */
	private synchronized void dispatchSyncCandidate(SyncCandidate candidate) throws CoreException {
		ITask task = candidate.getTask();

		if (logger.isTraceEnabled()) {
			logger.trace(new StringBuilder().append("Dispatching SyncCandidate: ").append(SyncLogUtil.logIdentity(candidate.getTask())).toString());
		}

		try {
			// Reject processing new incomings until handled the restart of persisted contexts.
			if (!contextManager.isDoneRestartingPersistedContexts()) {
				throw new CoreException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, new StringBuilder().append(
						"Error handling incoming. Persisted sync contexts must be restarted before handling new incomings. Skipping: ").
						append(task.getUrl()).toString()));
			}

			// A blocked candidate gets ACCEPTED and no context.
			if (this.blockManager.checkBlocked(candidate)) {
				logger.debug(new StringBuilder().append("Blocking: ").append(task.getUrl()).toString());
				// task is blocked, send a status update
				eventBus.post(new SyncCandidateEvent(candidate, SyncCandidateEvent.SyncCandidateEventType.ACCEPTED));
				return;
			}

			// if a task is currently in-progress, then we just bail
			if (contextManager.isBeingProcessed(task.getUrl())) {
				if (logger.isTraceEnabled()) {
					logger.trace(new StringBuilder().append("Task already being processed ").append(SyncLogUtil.logIdentity(task)).toString());
				}

				eventBus.post(new SyncCandidateEvent(candidate, SyncCandidateEvent.SyncCandidateEventType.ACCEPTED));

				return;
			}

			SyncState state = null;
			IStatus status = candidate.getStatus();
			// OK status starts a normal incoming state. An error status starts an incoming state
			// with the cause, unless the task is already in the error queue. In that case state
			// stays null, nothing starts and no further event is posted.
			if (status.getSeverity() == IStatus.OK) {
				state = new IncomingState();
			} else if (!contextManager.isInErrorQueue(task.getUrl())) {
				SyncException cause = new SyncException(new SyncStatus(SyncStatusCode.ERR_CONNECTOR, new CoreException(
						status), status.getMessage()));
				state = new IncomingState(cause);

                // The task is marked synchronized before its error context is started.
                serverContext.getStateManager().markAsSynchronized(task);
			}

			if (state != null) {

				ISyncContext syncContext = new SyncContext(task.getUrl(), task.getTaskKey(),
						task.getSummary(), candidate.getMatchModule(), null);

				syncContext.setSyncState(state);
				syncContext.setSourceSyncAdapter(SyncCore.getSyncAdapter(task.getConnectorKind()));
				contextManager.startSyncContext(syncContext);

				eventBus.post(new SyncContextEvent(syncContext, SyncContextEvent.SyncContextEventKind.CREATED));
			}
		} catch (SyncException e) {
			logger.logStatus(e.getSyncStatus(), e);

            serverContext.getStateManager().markAsSynchronized(task);
            eventBus.post(new SyncCandidateEvent(candidate, SyncCandidateEvent.SyncCandidateEventType.DISCARDED));
		}
	}
}
