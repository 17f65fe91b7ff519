/*
 * Holds three shared field definitions, for formatted ID, title and revision, built from the
 * standard artifact fields through TfsSchema.buildFieldChecked. The private constructor keeps the
 * class from being instantiated.
 */
package com.selvovo.connector.microsoft.tfs.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Revision;

public class TfsPartialWorkitemSchema {

	/**
	 * These fields are built during class initialization, so if buildFieldChecked throws, the
	 * error surfaces on first use of the class.
	 */
	public static final Field<String> FORMATTED_ID_FIELD = TfsSchema.buildFieldChecked(ArtifactFields.FORMATTED_ID)
			.create();
	public static final Field<String> TITLE_FIELD = TfsSchema.buildFieldChecked(ArtifactFields.SUMMARY).create();
	public static final Field<Revision> REVISION_FIELD = TfsSchema.buildFieldChecked(ArtifactFields.REVISION).create();

	private TfsPartialWorkitemSchema() {
	}
}
