/*
 * Guice provider that returns the task list from the shared commons utility, cast to Mylyn's
 * concrete TaskList class.
 */
package com.selvovo.internal.sync.core.injection;

import com.google.inject.Provider;
import com.selvovo.commons.core.util.TasktopCommonsUtil;

import org.eclipse.mylyn.internal.tasks.core.TaskList;

public class TaskListProvider implements Provider<TaskList> {

    @Override
    public TaskList get() {
        return (TaskList) TasktopCommonsUtil.getTaskList();
    }

}
