/*
 * Collects attributes for a person search scope against one repository handle and turns them into
 * a DefaultPersonSearchScope on create(). It starts either empty from a schema or from an existing
 * scope, and the setAttribute overrides return the builder so that calls can be chained.
 */
package com.selvovo.artifacts;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.DefaultPersonSearchScope;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Builder implementation for {@link PersonSearchScope}.
 * 
 */
@NoExtend
public abstract class PersonSearchScopeBuilder extends MutableEntity {

	private final ArtifactRepositoryHandle repositoryHandle;

	/**
	 * Instantiable only by subclasses
	 */
	protected PersonSearchScopeBuilder(ArtifactRepositoryHandle repositoryHandle, Schema schema) {
		super(schema);
		this.repositoryHandle = Preconditions.checkNotNull(repositoryHandle, "Must provide a repositoryHandle");
	}

	protected PersonSearchScopeBuilder(PersonSearchScope personSearchScope) {
		super(personSearchScope);
		// Takes the source scope's handle, which that scope's constructor already checked for
		// null.
		this.repositoryHandle = personSearchScope.getRepositoryHandle();
	}

	@Override
	public <V> PersonSearchScopeBuilder setAttribute(Field<V> key, @Nullable V value) {
		// Each override only narrows the return type, so chained calls keep the builder type.
		super.setAttribute(key, value);
		return this;
	}

	@Override
	public <V> PersonSearchScopeBuilder setAttribute(FieldTemplate<V> key, @Nullable V value) {
		super.setAttribute(key, value);
		return this;
	}

	public PersonSearchScope create() {
		// Each call builds a new scope from the current schema and attribute holder, so calling it
		// again after further changes yields another scope.
		return new DefaultPersonSearchScope(repositoryHandle, getSchema(), getAttributeHolder());
	}

	public ArtifactRepositoryHandle getRepositoryHandle() {
		return repositoryHandle;
	}

}
