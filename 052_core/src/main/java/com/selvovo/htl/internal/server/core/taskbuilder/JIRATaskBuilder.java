/*
 * Uses the default task builder unchanged for JIRA tasks; only the constructor is declared.
 */
package com.selvovo.htl.internal.server.core.taskbuilder;

import com.selvovo.htl.internal.server.core.service.TaskServiceContextProvider;

public class JIRATaskBuilder extends DefaultTaskBuilder {

	public JIRATaskBuilder(TaskServiceContextProvider taskServiceContextProvider) {
		super(taskServiceContextProvider);
	}
}
