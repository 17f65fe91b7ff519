/*
 * Holds three change request fields built once from CaPpmChangeRequest: the read-only external ID,
 * the name and the revision; the private constructor keeps the class a holder of constants.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Revision;

@SuppressWarnings("javadoc")
public class CaPpmPartialArtifactChangeRequestSchema {
    public static final Field<String> EXTERNAL_ID_FIELD = CaPpmChangeRequest.externalIdAsReadOnly().create();
    public static final Field<String> NAME_FIELD = CaPpmChangeRequest.name().create();
    public static final Field<Revision> REVISION_FIELD = CaPpmChangeRequest.revision().create();


    private CaPpmPartialArtifactChangeRequestSchema() {
        // do not instantiate
    }

}
