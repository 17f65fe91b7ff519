package com.selvovo.artifacts;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.Entities;
import com.selvovo.internal.artifacts.schema.AttributeHolder;

import org.eclipse.jdt.annotation.Nullable;

/**
 * This class represents the identity and basic information about an artifact, not the actual artifact itself.
 * Implementors are provided with a {@link ArtifactRepositoryHandle} instance during construction.
 * 
 * {@link ArtifactHandle} instances are obtained using a {@link ArtifactHandleBuilder}, which is created for a
 * corresponding {@link ArtifactConnector} instance. This ensures that the {@link ArtifactHandle} instances use the
 * handle schema of the corresponding {@link ArtifactConnector}.
 */
@NoExtend
public abstract class ArtifactHandle extends Entity {
	private final ArtifactRepositoryHandle repositoryHandle;

	protected ArtifactHandle(ArtifactRepositoryHandle repositoryHandle, Schema schema, AttributeHolder attributeHolder) {
		super(schema, attributeHolder);
		// The repository handle is never null, so equals and toString can dereference it without
		// checks.
		this.repositoryHandle = Preconditions.checkNotNull(repositoryHandle);
	}

	/**
	 * Get the repository handle associated with this artifact handle.
	 */
	public ArtifactRepositoryHandle getRepositoryHandle() {
		return repositoryHandle;
	}

	@Override
	public int hashCode() {
		// Keep in step with equals: both use only the repository handle and attributes, never the
		// schema.
		return Objects.hashCode(repositoryHandle, attributes);
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class, so instances of different subclasses are never equal,
		// even with identical attributes.
		if (getClass() != obj.getClass())
			return false;
		ArtifactHandle other = (ArtifactHandle) obj;
		if (!repositoryHandle.equals(other.repositoryHandle))
			return false;
		if (!attributes.equals(other.attributes))
			return false;
		return true;
	}

	/**
	 * Create a new {@link ArtifactHandleBuilder} instance which will have the exact set of fields for this connector.
	 * 
	 * @param connector
	 *            a non-null {@link ArtifactConnector} reference
	 * @param repository
	 *            the instance that the artifact handle will point to
	 * @return a new builder
	 */
	public static ArtifactHandleBuilder builder(ArtifactConnector connector, ArtifactRepository repository) {
		// The repository is reduced to its handle. A null repository fails with a message, and a
		// null connector fails when its handle schema is read.
		return new ArtifactHandleBuilder(
				Preconditions.checkNotNull(repository, "Must provide a repository").toHandle(),
				connector.getArtifactHandleSchema());
	}

	/**
	 * Create a new {@link ArtifactHandleBuilder} instance which will have the exact set of fields for this connector.
	 * 
	 * @param connector
	 *            a non-null {@link ArtifactConnector} reference
	 * @param handle
	 *            the repository handle that the artifact handle will belong to
	 * @return a new builder
	 */
	public static ArtifactHandleBuilder builder(ArtifactConnector connector, ArtifactRepositoryHandle handle) {
		return new ArtifactHandleBuilder(Preconditions.checkNotNull(handle, "Must provide a repository handle"),
				connector.getArtifactHandleSchema());
	}

	/**
	 * This value will be used to display the handle in some kind of list, combo box, auto-complete, etc. It <em>must
	 * be</em> human readable.
	 * 
	 * @return display value for the artifact handle
	 */
	public String getDisplayString() {
		// Returns the toString() output, so changing toString also changes the display string.
		return toString();
	}

	@Override
	public String toString() {
		// Labels the output with ArtifactHandle.class, so every subclass prints under the same
		// name.
		MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(ArtifactHandle.class);
		helper.add("repositoryId", getRepositoryHandle().getId());
		Entities.addFieldsAndValues(helper, this);
		return helper.toString();
	}

}
