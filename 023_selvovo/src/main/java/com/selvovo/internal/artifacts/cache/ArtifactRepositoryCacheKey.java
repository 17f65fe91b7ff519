/*
 * Builds a cache key from a snapshot of a repository's attributes with secret data removed, so two
 * repositories whose remaining attributes match produce equal keys. The constructor copies the
 * repository into a builder and clears every field marked secret. It also rewrites each non-empty
 * ProxySettings value without its last component, then freezes the builder into an EntitySnapshot.
 * Equality, hashing, the key's value set and the string form all derive from that single snapshot.
 */
package com.selvovo.internal.artifacts.cache;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.MoreObjects;
import com.google.common.base.MoreObjects.ToStringHelper;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactRepositoryBuilder;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.CacheKey;
import com.selvovo.artifacts.types.ProxySettings;
import com.selvovo.internal.artifacts.Entities;

import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class ArtifactRepositoryCacheKey extends CacheKey {

    private final EntitySnapshot entitySnapshot;

    public ArtifactRepositoryCacheKey(ArtifactRepository repository) {
        // The null check happens here, so createEntitySnapshot itself assumes a non-null
        // repository.
        entitySnapshot = createEntitySnapshot(checkNotNull(repository, "Must provide a repository"));
    }

    static EntitySnapshot createEntitySnapshot(ArtifactRepository repository) {
        ArtifactRepositoryBuilder snapshotBuilder = repository.copy();

        for (Field<?> field : snapshotBuilder.getSchema().getFields()) {
            if (field.isSecret()) {
                snapshotBuilder.clearAttribute(field);
            } else if (field.getType() == ProxySettings.class) {
                // Only non-empty proxy values are rewritten, so getAttributeChecked is reached
                // only when a value is present.
                if (!snapshotBuilder.isAttributeEmpty(field)) {
                    clearProxySettingsCredentials(snapshotBuilder, field);
                }
            }
        }

        return new EntitySnapshot(snapshotBuilder);
    }

    private static void clearProxySettingsCredentials(ArtifactRepositoryBuilder snapshotBuilder, Field<?> field) {
        @SuppressWarnings("unchecked")
        Field<ProxySettings> proxySettingsField = (Field<ProxySettings>) field;
        ProxySettings proxySettings = snapshotBuilder.getAttributeChecked(proxySettingsField);
        // The rebuilt value keeps the location and username and passes null as the last argument;
        // it is this stripped value that ends up in the snapshot.
        snapshotBuilder.setAttribute(proxySettingsField,
                ProxySettings.create(proxySettings.getLocation(), proxySettings.getUsername(), null));
    }

    @Override
    protected Set<Object> getValues() {
        return ImmutableSet.of(entitySnapshot);
    }

    @Override
    public int hashCode() {
        return entitySnapshot.hashCode();
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        // An exact class match rather than instanceof, so an instance of a subclass never equals
        // this key, even with an equal snapshot.
        if (getClass() != object.getClass()) {
            return false;
        }
        ArtifactRepositoryCacheKey other = (ArtifactRepositoryCacheKey) object;
        return entitySnapshot.equals(other.entitySnapshot);
    }

    @Override
    public String toString() {
        ToStringHelper toStringHelper = MoreObjects.toStringHelper(ArtifactRepositoryCacheKey.class);
        Entities.addFieldsAndValues(toStringHelper, entitySnapshot);
        return toStringHelper.toString();
    }

    @VisibleForTesting
    public EntitySnapshot getEntitySnapshot() {
        return entitySnapshot;
    }
}
