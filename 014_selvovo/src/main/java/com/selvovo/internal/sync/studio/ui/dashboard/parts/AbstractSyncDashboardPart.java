/*
 * Base for dashboard form sections that follow synchronizer job events: the constructor subscribes
 * the part and dispose unsubscribes it, so a part that is never disposed keeps receiving events.
 */
package com.selvovo.internal.sync.studio.ui.dashboard.parts;

import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.studio.ui.AbstractSyncFormPart;
import com.selvovo.server.core.ServerJobEventHandler;

public abstract class AbstractSyncDashboardPart extends AbstractSyncFormPart implements ServerJobEventHandler {

	protected final Synchronizer synchronizer;

	public AbstractSyncDashboardPart(String sectionName, Synchronizer synchronizer) {
		super(sectionName);
		this.synchronizer = synchronizer;
		// A null synchronizer is allowed; the part then never registers and dispose does nothing.
		if (synchronizer != null) {
			synchronizer.addSyncJobEventHandler(this);
		}
	}

	@Override
	public void dispose() {
		if (synchronizer != null) {
			synchronizer.removeSyncJobEventHandler(this);
		}
	}
}
