package com.selvovo.artifacts;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;

import org.eclipse.jdt.annotation.Nullable;

/**
 * An immutable and lightweight handle used to retrieve complete information on an artifact repository.
 * 
 */
@NoExtend
public abstract class ArtifactRepositoryHandle {
    private final String id;
    private final String connectorKind;

    protected ArtifactRepositoryHandle(String connectorKind, String id) {
        this.connectorKind = Preconditions.checkNotNull(connectorKind, "Must provide a connector kind");
        this.id = Preconditions.checkNotNull(id, "Must provide an id");
    }

    /**
     * Get the connectorKind associated with this handle
     */
    public String getConnectorKind() {
        return connectorKind;
    }

    /**
     * Get the id associated with this handle
     * 
     * @return non-null
     */
    public String getId() {
        return id;
    }

    /**
     * Determine if this handle is for the given repository
     */
    public boolean isFor(ArtifactRepository repository) {
        // Throws NullPointerException for a null repository. Only the id is compared, not the
        // connector kind.
        Preconditions.checkNotNull(repository);
        return id.equals(repository.getId());
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(ArtifactRepositoryHandle.class).add("connectorKind", getConnectorKind())
                .add("id", id).toString();
    }

    /**
     * Hashes the id alone. This is consistent with equals, which also requires equal ids.
     */
    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Handles of different subclasses are never equal, even with the same kind and id.
        if (getClass() != obj.getClass())
            return false;
        ArtifactRepositoryHandle other = (ArtifactRepositoryHandle) obj;
        // Unlike isFor, equality also requires the same connector kind.
        if (!connectorKind.equals(other.connectorKind))
            return false;
        if (!id.equals(other.id))
            return false;
        return true;
    }
}
