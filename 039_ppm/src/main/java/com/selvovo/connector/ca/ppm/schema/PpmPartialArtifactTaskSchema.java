/*
 * Builds a task's external id, name and revision fields once at class load for partial handling,
 * with the external id in read-only form.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Revision;

public final class PpmPartialArtifactTaskSchema {

	public static final Field<String> EXTERNAL_ID_FIELD = PpmTask.externalIdAsReadOnly().create();
	public static final Field<String> NAME_FIELD = PpmTask.name().create();
	public static final Field<Revision> REVISION_FIELD = PpmTask.revision().create();

	private PpmPartialArtifactTaskSchema() {
	}

}
