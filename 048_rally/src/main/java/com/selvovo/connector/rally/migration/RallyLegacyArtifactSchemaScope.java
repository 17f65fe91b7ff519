package com.selvovo.connector.rally.migration;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaScopeOperation;
import com.selvovo.artifacts.types.ValueWithLabel;

/**
 * Definition of legacy custom fields used in the old ArtifactSchemaScope automatic migration.
 */
public class RallyLegacyArtifactSchemaScope extends DefineArtifactSchemaScopeOperation {
	/**
	 * Built from the shared RallyLegacyFields builders. Unlike RallyLegacyArtifactHandleSchema,
	 * neither field is read-only.
	 */
	public static final Field<ValueWithLabel> WORKSPACE = RallyLegacyFields.buildWorkspace().create();
	/**
	 * TYPE depends on its own workspace instance from buildWorkspace(), not on the WORKSPACE
	 * constant above.
	 */
	public static final Field<ValueWithLabel> TYPE = RallyLegacyFields.buildTypeDependentOnWorkspace().create();
}
