/*
 * Turns cache keys into JSON strings and accepts only a fixed set of concrete key classes.
 * serialize checks the exact runtime class against that list, then writes with a Gson from
 * createGson, which adds adapters for entity snapshots, artifact handle keys and artifact
 * repository keys on top of a builder from GsonBuilderFactory. Unlike the other serializers here,
 * it does not extend Serializer and has no deserialize.
 */
package com.selvovo.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.spi.CacheKey;
import com.selvovo.internal.artifacts.cache.ArtifactHandleCacheKey;
import com.selvovo.internal.artifacts.cache.ArtifactRepositoryCacheKey;
import com.selvovo.internal.artifacts.cache.EntitiesCacheKey;
import com.selvovo.internal.artifacts.cache.EntityCacheKey;
import com.selvovo.internal.artifacts.cache.EntityFieldsCacheKey;
import com.selvovo.internal.artifacts.cache.EntitySnapshot;
import com.selvovo.internal.artifacts.cache.OperationCacheKey;
import com.selvovo.internal.artifacts.cache.SearchTypeCacheKey;
import com.selvovo.internal.artifacts.serialization.ArtifactHandleCacheKeyTypeAdapter;
import com.selvovo.internal.artifacts.serialization.ArtifactRepositoryCacheKeyTypeAdapter;
import com.selvovo.internal.artifacts.serialization.EntitySnapshotTypeAdapter;
import com.selvovo.internal.artifacts.serialization.GsonBuilderFactory;
import com.selvovo.internal.artifacts.serialization.ReflectiveTypeAdapterFactory;

import java.text.MessageFormat;
import java.util.List;

@NoExtend
public class CacheKeySerializer {

    /**
     * Matched through contains on Class objects, which compares exact classes; a subclass of a
     * listed key, such as one extending EntityCacheKey, is rejected.
     */
    private static final List<Class<?>> SUPPORTED_TYPES = ImmutableList.<Class<?>> of(EntityCacheKey.class,
            EntitiesCacheKey.class, OperationCacheKey.class, SearchTypeCacheKey.class, EntityFieldsCacheKey.class,
            ArtifactHandleCacheKey.class, ArtifactRepositoryCacheKey.class);

    public static CacheKeySerializer instance() {
        return new CacheKeySerializer();
    }

    public String serialize(CacheKey value) {
        Preconditions.checkNotNull(value, "Must provide a CacheKey");
        Preconditions
                .checkArgument(
                        SUPPORTED_TYPES.contains(value.getClass()),
                        MessageFormat
                                .format("Can serialize CacheKeys of supported types only.  Provided type was {0}.  Supported types are {1}",
                                        value.getClass(), SUPPORTED_TYPES));

        // A fresh Gson is built on each call, so every write sees the adapters registered in
        // createGson.
        return createGson().toJson(value);
    }

    /**
     * Creates the Gson instance used for cache keys, with adapters for entity snapshots and artifact handle cache
     * keys registered.
     */
    public Gson createGson() {
        GsonBuilder gsonBuilder = GsonBuilderFactory.builder();

        // The snapshot adapter is handed over as a class to ReflectiveTypeAdapterFactory rather
        // than as an instance, while the handle key adapter below is bound to exactly
        // ArtifactHandleCacheKey.
        gsonBuilder.registerTypeAdapterFactory(new ReflectiveTypeAdapterFactory(EntitySnapshot.class,
                EntitySnapshotTypeAdapter.class));
        gsonBuilder.registerTypeAdapter(ArtifactHandleCacheKey.class, new ArtifactHandleCacheKeyTypeAdapter());
        gsonBuilder.registerTypeAdapterFactory(new ArtifactRepositoryCacheKeyTypeAdapter.TypeAdapterFactory());

        return gsonBuilder.create();
    }

    /**
     * Private, so instances come only from instance().
     */
    private CacheKeySerializer() {
    }

}
