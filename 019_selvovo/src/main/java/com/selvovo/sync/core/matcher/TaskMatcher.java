/*
 * Base type for matchers that decide whether a task, together with a module, is in scope; validate
 * returns OK unless a subclass overrides it.
 */
package com.selvovo.sync.core.matcher;

import com.selvovo.sync.core.util.Validating;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public abstract class TaskMatcher implements Validating {
    public abstract boolean matches(TaskData data, SyncMatchModule module);

    @Override
    public IStatus validate() {
        return Status.OK_STATUS;
    }
}
