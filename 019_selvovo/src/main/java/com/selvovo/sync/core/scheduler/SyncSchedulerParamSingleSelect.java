/*
 * A parameter whose value is one of a list of options fixed at construction. The list is stored
 * and returned as given, and a null list is rejected.
 */
package com.selvovo.sync.core.scheduler;

import com.google.common.base.Preconditions;

import java.util.List;

public class SyncSchedulerParamSingleSelect extends SyncSchedulerParam {
    private final List<String> options;

    /**
     * @throws NullPointerException
     *             if options is null.
     */
    public SyncSchedulerParamSingleSelect(String name, boolean required, List<String> options) {
        super(SyncSchedulerParamType.SingleSelect, name, required);
        this.options = Preconditions.checkNotNull(options);
    }

    public List<String> getOptions() {
        return options;
    }
}
