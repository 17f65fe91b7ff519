/*
 * Guice provider that hands out Mylyn's task job factory, fetched from the shared commons utility
 * each time get is called.
 */
package com.selvovo.internal.sync.core.injection;

import com.google.inject.Provider;
import com.selvovo.commons.core.util.TasktopCommonsUtil;

import org.eclipse.mylyn.internal.tasks.core.ITaskJobFactory;

public class TaskJobFactoryProvider implements Provider<ITaskJobFactory> {

    @Override
    public ITaskJobFactory get() {
        return TasktopCommonsUtil.getTaskJobFactory();
    }

}
