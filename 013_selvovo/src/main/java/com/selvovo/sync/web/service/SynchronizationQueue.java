/*
 * Maps sync state statuses into three queues, each constant holding a fixed list;
 * valueOf(SyncStateStatus) scans the constants in declaration order and returns the first whose
 * list contains the status, or null if none does.
 */
package com.selvovo.sync.web.service;

import com.selvovo.internal.sync.core.state.SyncState.SyncStateStatus;

import java.util.Arrays;
import java.util.List;

/**
 * A grouping of statuses for different sync queues.
 */
public enum SynchronizationQueue {

    COMPLETE(SyncStateStatus.DONE, SyncStateStatus.ABORTED, SyncStateStatus.DISCARDED, SyncStateStatus.ALREADY_SYNCING,
            SyncStateStatus.DONE_NOSYNC), ACTIVE(SyncStateStatus.PENDING, SyncStateStatus.QUEUED,
            SyncStateStatus.PROCESSING), ERROR(SyncStateStatus.ERROR);

    private final List<SyncStateStatus> syncStateStatuses;

    private SynchronizationQueue(SyncStateStatus... syncStateStatuses) {
        // Arrays.asList gives a fixed-size list over the varargs array, which getSyncStatuses
        // hands out as is; add or remove on it throws UnsupportedOperationException.
        this.syncStateStatuses = Arrays.asList(syncStateStatuses);
    }

    public List<SyncStateStatus> getSyncStatuses() {
        return syncStateStatuses;
    }

    /**
     * Overloads rather than overrides Object.equals; a null status returns false.
     */
    public boolean equals(SyncStateStatus stateStatus) {
        if (stateStatus != null && syncStateStatuses.contains(stateStatus)) {
            return true;
        }
        return false;
    }

    public static SynchronizationQueue valueOf(SyncStateStatus stateStatus) {
        for (SynchronizationQueue itemStatus : values()) {
            if (itemStatus.equals(stateStatus)) {
                return itemStatus;
            }
        }
        return null;
    }
}
