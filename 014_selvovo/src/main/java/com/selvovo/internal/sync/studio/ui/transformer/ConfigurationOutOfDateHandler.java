/*
 * Turns synchronizer job startup into configuration-update prompts. When a synchronizer job
 * starts, the handler subscribes to its event bus. Later out-of-date events may then ask the user
 * to update the configuration.
 */
package com.selvovo.internal.sync.studio.ui.transformer;

import com.google.common.eventbus.Subscribe;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SynchronizerJob;
import com.selvovo.internal.sync.studio.ui.SyncUiUtils;
import com.selvovo.server.core.ServerJobEvent;
import com.selvovo.server.core.ServerJobEventHandler;
import com.selvovo.sync.core.transformer.ConfigurationOutOfDateEvent;

/**
 *  handle metadata configuration 'outOfDate' events.
 */
public class ConfigurationOutOfDateHandler implements ServerJobEventHandler {

	@Subscribe
	public void handle(ConfigurationOutOfDateEvent evt) {
		// The event alone is not enough, because the source metadata must still report out of date
		// when the event is delivered.
		if (evt.getSource().getMetadata().isOutOfDate()) {
			SyncUiUtils.promptConfigurationUpdate();
		}
	}

	@Override
	public void handle(ServerJobEvent evt) {
		if (evt.getSource() instanceof SynchronizerJob) {
			if (ServerJobEvent.ServerJobState.Starting.equals(evt.getState())) {
				// Registration is tied to the Starting state, so out-of-date events reach this
				// handler only after a synchronizer job has started.
				SyncCore.getSynchronizer().getEventBus().register(this);
			}
		}
	}

}
