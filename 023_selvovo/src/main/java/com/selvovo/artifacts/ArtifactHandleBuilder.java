/*
 * Collects field values for an artifact handle against a fixed handle schema and repository
 * handle, then builds the handle. Each setter returns the builder so calls can be chained.
 * create() passes the current schema and attribute holder to DefaultArtifactHandle.
 */
package com.selvovo.artifacts;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.DefaultArtifactHandle;

import org.eclipse.jdt.annotation.Nullable;

@NoExtend
public class ArtifactHandleBuilder extends MutableEntity {
	private final ArtifactRepositoryHandle repositoryHandle;

	public ArtifactRepositoryHandle getRepositoryHandle() {
		return repositoryHandle;
	}

	@Override
	public <V> ArtifactHandleBuilder setAttribute(Field<V> key, @Nullable V value) {
		super.setAttribute(key, value);
		return this;
	}

	@Override
	public <V> ArtifactHandleBuilder setAttribute(FieldTemplate<V> key, @Nullable V value) {
		super.setAttribute(key, value);
		return this;
	}

	public ArtifactHandle create() {
		return new DefaultArtifactHandle(repositoryHandle, getSchema(), attributes);
	}

	/**
	 * ArtifactHandle.builder reaches this with the connector's artifact handle schema; a null
	 * repository handle fails here with a NullPointerException.
	 */
	protected ArtifactHandleBuilder(ArtifactRepositoryHandle repositoryHandle, Schema handleSchema) {
		super(handleSchema);
		this.repositoryHandle = Preconditions.checkNotNull(repositoryHandle, "Must provide a repository");
	}

	/**
	 * Create a new builder with the same repository handle value and schema as this class, but with an empty set of
	 * attributes.
	 * 
	 * @return a new empty builder
	 */
	public ArtifactHandleBuilder newEmptyBuilder() {
		// Reuses this builder's schema and repository handle, so no connector is needed.
		return new ArtifactHandleBuilder(repositoryHandle, getSchema());
	}

}
