/*
 * Event whose source is the TaskSyncModel whose configuration needs upgrading; getSource returns
 * that type.
 */
package com.selvovo.sync.core.transformer;

import com.selvovo.server.core.events.Event;
import com.selvovo.sync.core.TaskSyncModel;

public class ConfigurationOutOfDateEvent extends Event {

	public ConfigurationOutOfDateEvent(TaskSyncModel source) {
		super(source);
	}

	@Override
	public TaskSyncModel getSource() {
		return (TaskSyncModel) super.getSource();
	}

}
