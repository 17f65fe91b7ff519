/*
 * A single-select parameter whose options are computed from the other parameter values passed to
 * getOptions, not fixed at construction. Subclasses supply that computation.
 */
package com.selvovo.sync.core.scheduler;

import com.selvovo.internal.sync.core.SyncException;

import java.util.List;
import java.util.Map;

public abstract class SyncSchedulerParamDependentSingleSelect extends SyncSchedulerParam {

    public SyncSchedulerParamDependentSingleSelect(String name, boolean required) {
        super(SyncSchedulerParamType.DependentSingleSelect, name, required);
    }

    public abstract List<String> getOptions(Map<String, String> params) throws IllegalArgumentException, SyncException;

}
