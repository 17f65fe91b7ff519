/*
 * Concrete ArtifactHandle that forwards its parts to the superclass. It also offers a factory for
 * a DefaultArtifactHandleBuilder tied to a repository handle and a handle schema.
 */
package com.selvovo.internal.artifacts;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.schema.AttributeHolder;

public class DefaultArtifactHandle extends ArtifactHandle {
	public DefaultArtifactHandle(ArtifactRepositoryHandle repositoryHandle, Schema schema,
			AttributeHolder attributeHolder) {
		super(repositoryHandle, schema, attributeHolder);
	}

	public static ArtifactHandleBuilder builder(ArtifactRepositoryHandle repositoryHandle, Schema handleSchema) {
		// Only the schema is null-checked here, and a null schema fails with NullPointerException
		// before any builder exists.
		return new DefaultArtifactHandleBuilder(repositoryHandle, Preconditions.checkNotNull(handleSchema));
	}
}
