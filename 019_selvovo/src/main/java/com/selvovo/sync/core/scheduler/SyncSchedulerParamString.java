/*
 * A free-text scheduler parameter with no option list.
 */
package com.selvovo.sync.core.scheduler;

public class SyncSchedulerParamString extends SyncSchedulerParam {

    public SyncSchedulerParamString(String name, boolean required) {
        super(SyncSchedulerParamType.String, name, required);
    }

}
