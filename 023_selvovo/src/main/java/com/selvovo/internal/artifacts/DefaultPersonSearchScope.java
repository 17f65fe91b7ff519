/*
 * Concrete PersonSearchScope whose constructor forwards the repository handle, schema and
 * attribute holder unchanged to the superclass.
 */
package com.selvovo.internal.artifacts;

import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.schema.AttributeHolder;

public class DefaultPersonSearchScope extends PersonSearchScope {
	public DefaultPersonSearchScope(ArtifactRepositoryHandle repositoryHandle, Schema schema,
			AttributeHolder attributeHolder) {
		super(repositoryHandle, schema, attributeHolder);
	}
}
