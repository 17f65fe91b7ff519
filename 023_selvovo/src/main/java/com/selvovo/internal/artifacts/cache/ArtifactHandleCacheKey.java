/*
 * Wraps one artifact handle as a cache key, so two keys match exactly when their handles are
 * equal. The hash and equality methods hand off to the handle itself, and getValues returns the
 * handle in a new one-element set on each call.
 */
package com.selvovo.internal.artifacts.cache;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.spi.CacheKey;

import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class ArtifactHandleCacheKey extends CacheKey {
    private final ArtifactHandle handle;

    public ArtifactHandleCacheKey(ArtifactHandle handle) {
        // Rejecting null here means hashCode and equals can use the handle directly, with no null
        // checks.
        this.handle = Preconditions.checkNotNull(handle, "Must provide a handle");
    }

    public ArtifactHandle getHandle() {
        return handle;
    }

    @Override
    protected Set<ArtifactHandle> getValues() {
        return Sets.newHashSet(handle);
    }

    @Override
    public int hashCode() {
        return handle.hashCode();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes means an instance of a subclass never equals this key, which
        // keeps equals symmetric.
        if (getClass() != obj.getClass())
            return false;
        ArtifactHandleCacheKey other = (ArtifactHandleCacheKey) obj;
        return handle.equals(other.handle);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(ArtifactHandleCacheKey.class).add("handle", handle).toString();
    }
}
