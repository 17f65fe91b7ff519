/*
 * Pairs the search attributes inherited from Entity with the repository handle they target. copy()
 * opens a builder from this scope, and equality combines the inherited value comparison with the
 * repository handle.
 */
package com.selvovo.artifacts;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.DefaultPersonSearchScopeBuilder;
import com.selvovo.internal.artifacts.Entities;
import com.selvovo.internal.artifacts.schema.AttributeHolder;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Representation of a scope in which to search for people in the repository.
 */
@NoExtend
public abstract class PersonSearchScope extends Entity {

	private final ArtifactRepositoryHandle repositoryHandle;

	/**
	 * Instantiable only by subclasses
	 */
	protected PersonSearchScope(ArtifactRepositoryHandle repositoryHandle, Schema schema,
			AttributeHolder attributeHolder) {
		super(schema, attributeHolder);
		// A null handle fails here with a NullPointerException carrying the given message, so
		// every scope holds a handle.
		this.repositoryHandle = Preconditions.checkNotNull(repositoryHandle, "Must provide a repositoryHandle");
	}

	public ArtifactRepositoryHandle getRepositoryHandle() {
		return repositoryHandle;
	}

	public PersonSearchScopeBuilder copy() {
		// Hands this scope to the builder, whose constructor takes this scope's repository handle.
		return new DefaultPersonSearchScopeBuilder(this);
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		// Two scopes are equal only when the inherited value comparison passes, the other object
		// is a PersonSearchScope, and both hold equal repository handles.
		if (valueEquals(obj) && obj instanceof PersonSearchScope) {
			PersonSearchScope otherscope = (PersonSearchScope) obj;
			return repositoryHandle.equals(otherscope.repositoryHandle);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Hashing uses attribute values only and leaves out the handle; this still agrees with
		// equals, because equal scopes always have equal values.
		return valueHashCode();
	}

	@Override
	public String toString() {
		MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(PersonSearchScope.class);
		Entities.addFieldsAndValues(helper, this);
		return helper.toString();
	}
}
