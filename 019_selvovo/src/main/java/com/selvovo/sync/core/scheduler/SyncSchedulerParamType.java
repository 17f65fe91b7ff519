/*
 * Tells which parameter kind a SyncSchedulerParam is, set by each subclass constructor.
 */
package com.selvovo.sync.core.scheduler;

public enum SyncSchedulerParamType {
    SingleSelect, DependentSingleSelect, String
}
