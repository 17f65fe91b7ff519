/*
 * Connects server job events to the database migration prompt. When a synchronizer job reports
 * that it is starting, this handler registers itself on that job's own event bus, so migration
 * events posted there open the prompt.
 */
package com.selvovo.internal.sync.studio.ui.persistance;

import com.google.common.eventbus.Subscribe;
import com.selvovo.internal.sync.core.SynchronizerJob;
import com.selvovo.internal.sync.studio.ui.SyncUiUtils;
import com.selvovo.server.core.ServerJobEvent;
import com.selvovo.server.core.ServerJobEventHandler;
import com.selvovo.sync.core.persistence.DatabaseMigrationEvent;

public class DatabaseMigrationHandler implements ServerJobEventHandler {
	@Subscribe
	public void handle(DatabaseMigrationEvent event) {
		SyncUiUtils.promptDatabaseMigration();
	}

	@Subscribe
	public void handle(ServerJobEvent event) {
		if (event.getSource() instanceof SynchronizerJob
				&& ServerJobEvent.ServerJobState.Starting.equals(event.getState())) {
			SynchronizerJob syncJob = (SynchronizerJob) event.getSource();
			syncJob.getEventBus().register(this);
		}
	}
}
