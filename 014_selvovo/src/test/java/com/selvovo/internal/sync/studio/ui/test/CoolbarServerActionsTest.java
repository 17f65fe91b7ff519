/*
 * Checks, as plain unit tests, how the enabled flag of each of the four cool bar server actions
 * follows the server job state and the boolean arguments given to updateEnablement. Every action
 * is built with null arguments, and only its enabled flag is read.
 */
package com.selvovo.internal.sync.studio.ui.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.selvovo.internal.sync.studio.ui.actions.PauseServerAction;
import com.selvovo.internal.sync.studio.ui.actions.RestartServerAction;
import com.selvovo.internal.sync.studio.ui.actions.StartServerAction;
import com.selvovo.internal.sync.studio.ui.actions.StopServerAction;
import com.selvovo.server.core.ServerJobEvent.ServerJobState;

public class CoolbarServerActionsTest {

	/**
	 * Job: start, restart, stop and pause the sync server from the cool bar; without a licence (canSync false) only
	 * stop stays on.
	 */
	@Test
	public void serverActionsFollowServerStateBehindTheLicenceCheck() {
		// Of the four combinations tried, start is enabled only for Stopped, false, true. A true
		// second argument or a Started state turns it off.
		StartServerAction start = new StartServerAction(null);
		start.updateEnablement(ServerJobState.Stopped, false, false);
		assertFalse(start.isEnabled());
		start.updateEnablement(ServerJobState.Stopped, false, true);
		assertTrue(start.isEnabled());
		start.updateEnablement(ServerJobState.Stopped, true, true);
		assertFalse(start.isEnabled());
		start.updateEnablement(ServerJobState.Started, false, true);
		assertFalse(start.isEnabled());

		// Pause and restart need a Started state and a true last argument. Pause goes off again
		// once the state is Stopped.
		PauseServerAction pause = new PauseServerAction(null, null);
		pause.updateEnablement(ServerJobState.Started, false);
		assertFalse(pause.isEnabled());
		pause.updateEnablement(ServerJobState.Started, true);
		assertTrue(pause.isEnabled());
		pause.updateEnablement(ServerJobState.Stopped, true);
		assertFalse(pause.isEnabled());

		RestartServerAction restart = new RestartServerAction(null);
		restart.updateEnablement(ServerJobState.Started, false);
		assertFalse(restart.isEnabled());
		restart.updateEnablement(ServerJobState.Started, true);
		assertTrue(restart.isEnabled());

		// Stop takes only the state: it is enabled while Started and disabled when Stopped.
		StopServerAction stop = new StopServerAction(null);
		stop.updateEnablement(ServerJobState.Started);
		assertTrue(stop.isEnabled());
		stop.updateEnablement(ServerJobState.Stopped);
		assertFalse(stop.isEnabled());
	}
}
