package com.selvovo.internal.artifacts.cache;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.spi.CacheKey;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Cache key referencing given operation types and a given connector instance.
 * 
 * 
 */
public class ClassCacheKey extends CacheKey {

    /**
     * Holds the class names and the connector kind in one set, so argument order and duplicates do
     * not affect equality.
     */
    private final Set<String> keys;

    /**
     * Create a cache key based on the given connector and key classes.
     * 
     * It is assumed that the operation classes represent the operation for which the cache key should be generated.
     * 
     * @param connector
     *            the connector for which the cache key should be created
     * @param keyClasses
     *            the key classes to create a cache key for
     */
    public ClassCacheKey(ArtifactConnector connector, Class<?>... keyClasses) {
        Preconditions.checkNotNull(connector, "Must provide connector");
        Preconditions.checkNotNull(keyClasses, "Must provide keyClasses");
        // The connector kind joins the class names in the same set. As a result, (A, B) and (B, A)
        // on one connector kind give equal keys.
        keys = ImmutableSet.<String> builder() //
                .addAll(Arrays.stream(keyClasses).map(Class::getName).collect(Collectors.toList())) //
                .add(connector.getKind()) //
                .build();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Unlike the getClass check in the other keys, instanceof lets a subclass equal a
        // ClassCacheKey with the same names.
        return (obj instanceof ClassCacheKey) && keys.equals(((ClassCacheKey) obj).keys);
    }

    @Override
    protected Set<String> getValues() {
        return keys;
    }

    @Override
    public int hashCode() {
        return keys.hashCode();
    }

    @Override
    public String toString() {
        // The label says keyClasses, but the joined set also contains the connector kind.
        return MoreObjects.toStringHelper(ClassCacheKey.class)
                .add("keyClasses", keys.stream().collect(Collectors.joining(", ")))
                .toString();
    }

}
