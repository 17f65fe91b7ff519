/*
 * Cache key that pairs a repository with a Guice key. The repository is held as an EntitySnapshot,
 * and equality and hashing rest on that snapshot and the key, so any two repository objects with
 * equal snapshots share cached values.
 */
package com.selvovo.internal.artifacts.modules;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.inject.Key;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.internal.artifacts.cache.EntitySnapshot;

import java.util.Objects;

import org.eclipse.jdt.annotation.Nullable;

class RepositoryScopeKey {
    private final EntitySnapshot repository;
    private final Key<?> instanceKey;

    public RepositoryScopeKey(ArtifactRepository repository, Key<?> instanceKey) {
        // The repository must also be an Entity; otherwise this cast throws ClassCastException.
        this.repository = new EntitySnapshot((Entity) Preconditions.checkNotNull(repository));
        this.instanceKey = Preconditions.checkNotNull(instanceKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(instanceKey, repository);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RepositoryScopeKey other = (RepositoryScopeKey) obj;
        return repository.equals(other.repository) && instanceKey.equals(other.instanceKey);
    }

    public boolean isKeyFor(ArtifactRepository repository) {
        // Compares snapshots rather than object identity, by the same rule that equals uses.
        return this.repository.equals(new EntitySnapshot(repository));
    }

    @Override
    public String toString() {
        // Only the repository's ID attribute is printed, not the whole snapshot.
        return MoreObjects.toStringHelper(this).add("repository", repository.getAttribute(RepositoryFields.ID))
                .add("key", instanceKey).toString();
    }

}
