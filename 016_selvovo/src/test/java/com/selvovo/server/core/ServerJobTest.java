/*
 * Runs a ServerJob subclass that counts polls and records every state event, and checks the job's
 * lifecycle: starting, polling, pause and resume, stopping, and a failed start. States are
 * collected into a synchronized list by a handler added in the constructor, because they arrive on
 * the job's thread while the test thread reads them.
 */
package com.selvovo.server.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.junit.Test;

import com.selvovo.server.core.ServerJobEvent.ServerJobState;

public class ServerJobTest {

	static class PollingJob extends ServerJob {
		/**
		 * The atomic and volatile fields are written on the job thread and read on the test
		 * thread.
		 */
		final AtomicInteger polls = new AtomicInteger();
		final List<ServerJobState> states = Collections.synchronizedList(new ArrayList<ServerJobState>());
		volatile boolean failStart;
		volatile boolean stopped;

		PollingJob() {
			super("polling job");
			// The handler is registered before scheduling, so Starting is the first recorded
			// state.
			addHandler(event -> states.add(event.getState()));
		}

		@Override
		protected void onStart() throws CoreException {
			if (failStart) {
				throw new CoreException(new Status(IStatus.ERROR, "test", "no start"));
			}
		}

		@Override
		protected void onPoll() throws InterruptedException {
			polls.incrementAndGet();
			// The short sleep paces polling so the pause check can count polls.
			Thread.sleep(5);
		}

		@Override
		protected void onStop() {
			stopped = true;
		}
	}

	private static void waitFor(PollingJob job, int polls) throws InterruptedException {
		// Waits at most 400 rounds of 5 ms, about two seconds, for the target poll count, then
		// asserts, so a stuck job fails instead of hanging.
		for (int i = 0; i < 400 && job.polls.get() < polls; i++) {
			Thread.sleep(5);
		}
		assertTrue("the job polls", job.polls.get() >= polls);
	}

	@Test
	public void runsPausesResumesAndStopsServerJob() throws Exception {
		PollingJob job = new PollingJob();
		job.schedule();
		waitFor(job, 3);
		assertTrue(job.isStarted());

		job.setPauseRequested(true);
		// Waiting 60 ms first lets a poll already under way finish before the count is taken.
		Thread.sleep(60);
		int pausedAt = job.polls.get();
		Thread.sleep(120);
		// While the job is paused, 120 ms must pass without another poll.
		assertEquals("no polls while paused", pausedAt, job.polls.get());

		job.setPauseRequested(false);
		waitFor(job, pausedAt + 3);

		// The assertions below rely on requestStopWait returning only once the job has stopped.
		job.requestStopWait();
		assertFalse(job.isRunning());
		assertTrue(job.stopped);
		assertTrue(job.getStatus().isOK());
		// The full state sequence, in order: start, a pause request then Resume, then stop.
		assertEquals(Arrays.asList(ServerJobState.Starting, ServerJobState.Started, ServerJobState.PauseRequested,
				ServerJobState.Resume, ServerJobState.StopRequested, ServerJobState.Stopped), job.states);
	}

	@Test
	public void startupErrorSkipsPollingButStillStops() throws Exception {
		PollingJob job = new PollingJob();
		job.failStart = true;
		job.schedule();
		// join waits for the job to end on its own, since nothing requests a stop after onStart
		// throws.
		job.join();

		// onPoll never ran, yet onStop did, and the status carries the error severity.
		assertEquals(0, job.polls.get());
		assertTrue(job.stopped);
		assertFalse(job.hasStarted());
		assertEquals(IStatus.ERROR, job.getStatus().getSeverity());
		assertEquals(Arrays.asList(ServerJobState.Starting, ServerJobState.Error, ServerJobState.StopRequested,
				ServerJobState.Stopped), job.states);
	}
}
