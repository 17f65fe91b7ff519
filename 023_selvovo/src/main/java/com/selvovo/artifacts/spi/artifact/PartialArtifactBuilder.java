/*
 * Mutable builder for a partial artifact. Attribute values are set through the MutableEntity base
 * on the given schema, and create() passes them, with the repository handle and handle schema, to
 * DefaultPartialArtifact. The constructor is package-private, so instances come from this package
 * or from newEmptyBuilder().
 */
package com.selvovo.artifacts.spi.artifact;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.DefaultPartialArtifact;

import org.eclipse.jdt.annotation.Nullable;

public class PartialArtifactBuilder extends MutableEntity {

	private final ArtifactRepositoryHandle repositoryHandle;
	private final Schema handleSchema;

	/**
	 * Both handles are required up front, so create() never has to check them; the schema itself
	 * goes to the base class.
	 */
	PartialArtifactBuilder(ArtifactRepositoryHandle repositoryHandle, Schema handleSchema, Schema schema) {
		super(schema);
		this.repositoryHandle = Preconditions.checkNotNull(repositoryHandle);
		this.handleSchema = Preconditions.checkNotNull(handleSchema);
	}

	/**
	 * @return repository handle of this partial
	 */
	public ArtifactRepositoryHandle getRepositoryHandle() {
		return repositoryHandle;
	}

	@Override
	public <V> PartialArtifactBuilder setAttribute(Field<V> key, @Nullable V value) {
		super.setAttribute(key, value);
		return this;
	}

	@Override
	public <V> PartialArtifactBuilder setAttribute(FieldTemplate<V> key, @Nullable V value) {
		super.setAttribute(key, value);
		return this;
	}

	/**
	 * Keeps the same repository, handle schema and schema in a fresh instance; no attribute values
	 * set on this builder are passed to it.
	 */
	public PartialArtifactBuilder newEmptyBuilder() {
		return new PartialArtifactBuilder(repositoryHandle, handleSchema, getSchema());
	}

	public PartialArtifact create() {
		return new DefaultPartialArtifact(repositoryHandle, handleSchema, getSchema(), this);
	}

}
