package com.selvovo.htl.internal.server.core.taskbuilder;

import com.selvovo.htl.internal.server.core.service.TaskServiceContextProvider;

/**
 * Behaves exactly as EmailTaskBuilder and adds no overrides.
 */
public class OutlookEmailTaskBuilder extends EmailTaskBuilder {

	public OutlookEmailTaskBuilder(TaskServiceContextProvider taskServiceContextProvider) {
		super(taskServiceContextProvider);
	}

}
