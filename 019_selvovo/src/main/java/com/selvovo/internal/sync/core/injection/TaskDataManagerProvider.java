/*
 * Guice provider that supplies Mylyn's TaskDataManager by fetching it from the shared commons
 * utility on every get call.
 */
package com.selvovo.internal.sync.core.injection;

import com.google.inject.Provider;
import com.selvovo.commons.core.util.TasktopCommonsUtil;

import org.eclipse.mylyn.internal.tasks.core.data.TaskDataManager;

public class TaskDataManagerProvider implements Provider<TaskDataManager> {

    @Override
    public TaskDataManager get() {
        return TasktopCommonsUtil.getTaskDataManager();
    }

}
