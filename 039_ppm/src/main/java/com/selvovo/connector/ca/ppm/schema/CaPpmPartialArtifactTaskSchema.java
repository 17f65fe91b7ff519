/*
 * Holds three task fields built once from CaPpmTask: the read-only external ID, the name and the
 * revision; the private constructor keeps the class a holder of constants.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Revision;

/**
 * Partial schema for task.
 * 
 */
public final class CaPpmPartialArtifactTaskSchema {

    public static final Field<String> EXTERNAL_ID_FIELD = CaPpmTask.externalIdAsReadOnly().create();
    public static final Field<String> NAME_FIELD = CaPpmTask.name().create();
    public static final Field<Revision> REVISION_FIELD = CaPpmTask.revision().create();

    private CaPpmPartialArtifactTaskSchema() {
        // do not instantiate
    }

}
