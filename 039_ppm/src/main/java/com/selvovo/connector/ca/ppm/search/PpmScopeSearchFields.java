/*
 * Declares the input fields for the scope search; its single field holds the artifact type whose
 * objects are to be listed.
 */
package com.selvovo.connector.ca.ppm.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactFields;

/**
 * Marker fields object for scope searches.
 * 
 */
public class PpmScopeSearchFields extends DefineSearchDefinitionOperation {

	/**
	 * Built from the same artifact-type builder as PpmSearchFields.SEARCH_TYPE.
	 */
	public static final Field<ValueWithLabel> TYPE = PpmArtifactFields.artifactTypeBuilder().create();
}
