/*
 * Email task builder for Gmail items; it adds nothing to EmailTaskBuilder's behaviour.
 */
package com.selvovo.htl.internal.server.core.taskbuilder;

import com.selvovo.htl.internal.server.core.service.TaskServiceContextProvider;

public class GmailTaskBuilder extends EmailTaskBuilder {

	public GmailTaskBuilder(TaskServiceContextProvider taskServiceContextProvider) {
		super(taskServiceContextProvider);
	}

}
