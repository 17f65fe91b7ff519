/*
 * Guice provider that builds a new TaskSyncModelGenerator on every get call, so no generator is
 * shared between injection points.
 */
package com.selvovo.internal.sync.core.injection;

import com.google.inject.Provider;
import com.selvovo.sync.core.persistence.TaskSyncModelGenerator;

/**
 * Provider for TaskSyncModelGenerator.
 */
public class TaskSyncModelGeneratorProvider implements Provider<TaskSyncModelGenerator> {
    @Override
    public TaskSyncModelGenerator get() {
        return new TaskSyncModelGenerator();
    }
}
