/*
 * Holds three incident fields built once from CaPpmIncident: the read-only tracking ID, the short
 * description used as the name, and the revision; the private constructor blocks instances.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Revision;

/**
 * Partial schema for incident.
 * 
 */
public final class CaPpmPartialArtifactIncidentSchema {

    public static final Field<String> TRACKING_ID_FIELD = CaPpmIncident.trackingIdAsReadOnly().create();
    public static final Field<String> NAME_FIELD = CaPpmIncident.shortDescription().create();
    public static final Field<Revision> REVISION_FIELD = CaPpmIncident.revision().create();


    private CaPpmPartialArtifactIncidentSchema() {
        // do not construct
    }
}
