/*
 * Lists the job types it can build and which of them are required. It also gives each type's
 * implementing class, which may be null per the annotation, and creates job instances by type.
 */
package com.selvovo.sync.core.scheduler;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.sync.core.Nullable;

import java.util.Set;

public interface SyncSchedulableJobFactory {

    Set<String> getTypes();

    Set<String> getRequiredTypes();

    @Nullable
    Class<? extends SyncSchedulableJob> getTypeClass(String type);

    SyncSchedulableJob build(String type) throws SyncException;

}
