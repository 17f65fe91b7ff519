/*
 * Holds three risk fields built once from CaPpmRisk: the external ID, the name and the revision;
 * the private constructor keeps the class a holder of constants.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Revision;

@SuppressWarnings("javadoc")
public class CaPpmPartialArtifactRiskSchema {
    public static final Field<String> RISK_ID = CaPpmRisk.externalId().create();
    public static final Field<String> NAME = CaPpmRisk.name().create();
    public static final Field<Revision> REVISION = CaPpmRisk.revision().create();


    private CaPpmPartialArtifactRiskSchema() {
        // do not instantiate
    }

}
