/*
 * Builds a subobject's external id, name and revision fields once at class load for partial
 * handling, taking the external id in its read-only form.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Revision;

public final class PpmPartialArtifactIncidentSubObjectSchema {

	public static final Field<String> EXTERNAL_ID_FIELD = PpmIncidentSubObject.externalIdAsReadOnly().create();
	public static final Field<String> NAME_FIELD = PpmIncidentSubObject.name().create();
	public static final Field<Revision> REVISION_FIELD = PpmIncidentSubObject.revision().create();

	private PpmPartialArtifactIncidentSubObjectSchema() {
	}

}
