package com.selvovo.internal.artifacts;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Schema;

/**
 * A scope that defines the default fields that relate to the overall context. The Artifact Schema scope defined the
 * starting point for working with an artifact.
 * 
 */
public class DefaultArtifactSchemaScope extends ArtifactSchemaScope {
	public DefaultArtifactSchemaScope(Schema schema) {
		super(schema);
	}

	/**
	 * Builds a scope from another scope; the superclass decides what carries over.
	 */
	public DefaultArtifactSchemaScope(ArtifactSchemaScope schemaScope) {
		super(schemaScope);
	}
}
