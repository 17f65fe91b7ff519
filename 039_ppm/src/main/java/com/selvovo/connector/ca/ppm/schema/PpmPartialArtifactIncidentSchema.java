/*
 * Builds the incident's tracking id, short description and revision fields once at class load for
 * partial incident handling, using the read-only tracking id.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Revision;

public final class PpmPartialArtifactIncidentSchema {

	public static final Field<String> TRACKING_ID_FIELD = PpmIncident.trackingIdAsReadOnly().create();
	public static final Field<String> NAME_FIELD = PpmIncident.shortDescription().create();
	public static final Field<Revision> REVISION_FIELD = PpmIncident.revision().create();

	private PpmPartialArtifactIncidentSchema() {
	}

}
