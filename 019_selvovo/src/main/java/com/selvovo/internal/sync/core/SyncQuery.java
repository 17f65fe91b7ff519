/*
 * Describes a named sync query of one of two kinds; the factories tie kind to schedule, so changes
 * queries carry a schedule and initialization queries never do.
 */
package com.selvovo.internal.sync.core;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.selvovo.sync.core.scheduler.SyncSchedule;

public class SyncQuery {

    public static enum SyncQueryType {
        INITIALIZATION, CHANGES
    }

    public static SyncQuery newChangesQuery(String name, SyncSchedule schedule) {
        // Optional.of rejects null, so a null schedule fails here with NullPointerException rather
        // than later.
        return new SyncQuery(name, SyncQueryType.CHANGES, Optional.of(schedule));
    }

    public static SyncQuery newInitializationQuery(String name) {
        return new SyncQuery(name, SyncQueryType.INITIALIZATION, Optional.<SyncSchedule> absent());
    }

    private final String name;
    private final SyncQueryType type;
    private final Optional<SyncSchedule> syncSchedule;

    private SyncQuery(String name, SyncQueryType type, Optional<SyncSchedule> syncSchedule) {
        this.name = name;
        this.type = type;
        this.syncSchedule = syncSchedule;
    }

    public String getName() {
        return name;
    }

    public boolean hasSchedule() {
        return syncSchedule.isPresent();
    }

    public SyncSchedule getSchedule() {
        // Throws IllegalStateException for initialization queries; call hasSchedule first.
        Preconditions.checkState(syncSchedule.isPresent());
        return syncSchedule.get();
    }

    public boolean isChangesQuery() {
        return type.equals(SyncQueryType.CHANGES);
    }

}
