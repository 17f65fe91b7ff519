/*
 * Exposes two shared handle fields: the object type field, forced read-only, and the internal ID
 * field, both built from the PpmArtifactFields builders.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactHandleSchemaOperation;
import com.selvovo.artifacts.types.ValueWithLabel;

public class PpmArtifactHandleSchemaOperation extends DefineArtifactHandleSchemaOperation {

	/**
	 * readOnly is added here, whereas the scope operation builds the same type field without it.
	 */
	public static final Field<ValueWithLabel> TYPE = PpmArtifactFields.artifactTypeBuilder().readOnly().create();
	public static final Field<Long> ID = PpmArtifactFields.internalIdBuilder().create();
}
