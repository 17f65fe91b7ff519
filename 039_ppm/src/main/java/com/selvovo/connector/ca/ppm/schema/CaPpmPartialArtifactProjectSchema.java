/*
 * Holds three project fields built once from CaPpmProject: the read-only external ID, the name and
 * the revision; the private constructor keeps the class a holder of constants.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Revision;

@SuppressWarnings("javadoc")
public class CaPpmPartialArtifactProjectSchema {
    public static final Field<String> EXTERNAL_ID_FIELD = CaPpmProject.externalIdAsReadOnly().create();
    public static final Field<String> NAME_FIELD = CaPpmProject.name().create();
    public static final Field<Revision> REVISION_FIELD = CaPpmProject.revision().create();

    private CaPpmPartialArtifactProjectSchema() {
        // do not instantiate
    }

}
