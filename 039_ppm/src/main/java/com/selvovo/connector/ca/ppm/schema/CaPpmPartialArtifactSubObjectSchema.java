/*
 * Holds three sub-object fields built once from CaPpmSubObject: the read-only external ID, the
 * name and the revision; the private constructor keeps the class a holder of constants, so it is
 * never instantiated.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Revision;

/**
 * Partial artifact schema for subObject.
 * 
 */
public final class CaPpmPartialArtifactSubObjectSchema {

    public static final Field<String> EXTERNAL_ID_FIELD = CaPpmSubObject.externalIdAsReadOnly().create();
    public static final Field<String> NAME_FIELD = CaPpmSubObject.name().create();
    public static final Field<Revision> REVISION_FIELD = CaPpmSubObject.revision().create();

    private CaPpmPartialArtifactSubObjectSchema() {
        // do not instantiate
    }

}
