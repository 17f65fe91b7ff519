/*
 * Holds three resource fields built once from CaPpmResource: the resource ID, the full name and
 * the revision; the private constructor keeps the class a holder of constants.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Revision;

@SuppressWarnings("javadoc")
public class CaPpmPartialArtifactResourceSchema {

    public static final Field<String> RESOURCE_ID = CaPpmResource.resourceId().create();
    public static final Field<String> FULL_NAME = CaPpmResource.fullName().create();
    public static final Field<Revision> REVISION = CaPpmResource.revision().create();

    private CaPpmPartialArtifactResourceSchema() {
        // do not instantiate
    }

}
