package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaScopeOperation;
import com.selvovo.artifacts.types.ValueWithLabel;

/**
 * Define artifact's schema scope
 */
public class PpmArtifactSchemaScopeOperation extends DefineArtifactSchemaScopeOperation {
	
	/**
	 * OBJECT_NAME field required by the PPM schema scope
	 */
	public static final Field<ValueWithLabel> TYPE =  PpmArtifactFields.artifactTypeBuilder().create();

}
