/*
 * Guice provider that builds one TaskDataStore from the injected repository manager when the
 * provider is constructed. Every get call then returns that same instance, so all injection points
 * share one store.
 */
package com.selvovo.internal.sync.core.injection;

import com.google.inject.Provider;

import javax.inject.Inject;

import org.eclipse.mylyn.internal.tasks.core.data.TaskDataStore;
import org.eclipse.mylyn.tasks.core.IRepositoryManager;

/**
 * {@link Provider} for TaskDataStore.
 * 
 */
public class TaskDataStoreProvider implements Provider<TaskDataStore> {

    private final TaskDataStore taskDataStore;

    @Inject
    public TaskDataStoreProvider(IRepositoryManager repositoryManager) {
        taskDataStore = new TaskDataStore(repositoryManager);
    }

    @Override
    public TaskDataStore get() {
        return taskDataStore;
    }
}
