/*
 * Concrete Artifact whose constructors pass everything to the superclass, with or without an
 * initial AttributeHolder. It also declares getAttributeHolder public.
 */
package com.selvovo.internal.artifacts;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.schema.AttributeHolder;

public class DefaultArtifact extends Artifact {

	public DefaultArtifact(ArtifactRepositoryHandle repositoryHandle, Schema handleSchema, Schema schema,
			boolean isCreated) {
		super(repositoryHandle, handleSchema, schema, isCreated);
	}

	public DefaultArtifact(ArtifactRepositoryHandle repositoryHandle, Schema handleSchema, Schema schema,
			AttributeHolder attributes, boolean isCreated) {
		super(repositoryHandle, handleSchema, schema, attributes, isCreated);
	}

	@Override
	public AttributeHolder getAttributeHolder() {
		// Returns the inherited holder unchanged and adds no behaviour beyond public access.
		return super.getAttributeHolder();
	}
}
