/*
 * Base for a scheduler job parameter, holding its kind, name and required flag. Type and name are
 * checked non-null at construction. The package-private constructor keeps subclasses in this
 * package.
 */
package com.selvovo.sync.core.scheduler;

import com.google.common.base.Preconditions;

public abstract class SyncSchedulerParam {
    protected final SyncSchedulerParamType type;
    protected final String name;
    protected final boolean required;

    SyncSchedulerParam(SyncSchedulerParamType type, String name, boolean required) {
        this.type = Preconditions.checkNotNull(type);
        this.name = Preconditions.checkNotNull(name);
        this.required = required;
    }

    public SyncSchedulerParamType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isRequired() {
        return required;
    }

}
