/*
 * Adds a task list entry to an error report. getStrings serializes every task repository and every
 * task-list query into one XML string, keyed tasklist.xml and placed under the "Task List"
 * directory. On an I/O error the failure is logged and an empty map is returned, so the report
 * goes on without this file.
 */
package com.selvovo.internal.client.core;

import com.selvovo.client.core.AbstractErrorReportElement;
import com.selvovo.commons.core.export.tasklist.RepositoryQueryWrapper;
import com.selvovo.commons.core.export.tasklist.TasklistSetupSaxWriter;
import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;

public class TaskListElement extends AbstractErrorReportElement {

	public static final String TASK_LIST_DIRECTORY = "Task List";

	public static final String TASK_LIST_FILE = "tasklist.xml";

	@Override
	public String getDirectoryName() {
		return TASK_LIST_DIRECTORY;
	}

	@Override
	public String getName() {
		return Messages.TaskListElement_Task_Repositories_and_Queries;
	}

	@Override
	public Map<String, String> getStrings() {
		Map<String, String> strings = new HashMap<String, String>();

		TasklistSetupSaxWriter writer = new TasklistSetupSaxWriter();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		writer.setOutputStream(os);
		try {
			// Queries are wrapped because the writer takes wrapper objects rather than raw
			// queries.
			Set<RepositoryQueryWrapper> queries = new HashSet<RepositoryQueryWrapper>();
			for (RepositoryQuery query : TasktopCommonsUtil.getTaskList().getQueries()) {
				queries.add(new RepositoryQueryWrapper(query));
			}

			writer.writeTasklistSetupToStream(TasktopCommonsUtil.getRepositoryManager().getAllRepositories(), queries);
			// The buffer is decoded as UTF-8 only after the writer has finished. Reading it before
			// the write would give an empty string.
			strings.put(TASK_LIST_FILE, os.toString("UTF-8")); //$NON-NLS-1$
		} catch (IOException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, TasktopCorePlugin.PLUGIN_ID, e.getMessage(), e));
		}

		return strings;
	}

}
