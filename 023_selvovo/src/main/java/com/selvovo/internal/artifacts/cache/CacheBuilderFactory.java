/*
 * Creates Guava CacheBuilder instances, taking the settings from a spec string in a JVM system
 * property or, if none is set, from fixed defaults. create reads the property again on every call,
 * so a change to the property affects only builders created afterwards.
 */
package com.selvovo.internal.artifacts.cache;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

/**
 * CacheBuilderFactory class that returns a CacheBuilder which can be altered by a system or jvm property
 * 
 */
class CacheBuilderFactory {
    /**
     * A value such as "maximumSize=500,expireAfterWrite=1h" replaces all of the defaults below,
     * and a malformed spec makes CacheBuilder.from throw IllegalArgumentException.
     */
    static final String SYSTEM_PROPERTY_DEFAULT_CACHE_SPEC = "artifacts.MemoryOperationCache.defaultCacheSpec";

    CacheBuilder<Object, Object> create() {
        CacheBuilder<Object, Object> result;
        String cacheSpec = getCacheSpec();
        // An unset property and an empty one both lead to the defaults.
        if (!Strings.isNullOrEmpty(cacheSpec)) {
            result = createFromSpec(Preconditions.checkNotNull(cacheSpec));
        } else {
            result = createDefault();
        }
        return result;
    }

    @Nullable
    String getCacheSpec() {
        return System.getProperty(SYSTEM_PROPERTY_DEFAULT_CACHE_SPEC);
    }

    CacheBuilder<Object, Object> createDefault() {
        CacheBuilder<Object, Object> builder;
        // An entry expires 12 hours after its last access or 24 hours after it was written,
        // whichever comes first, and the cache holds at most 3000 entries.
        builder = CacheBuilder.newBuilder() //
                .expireAfterAccess(12, TimeUnit.HOURS) //
                .expireAfterWrite(24, TimeUnit.HOURS) //
                .concurrencyLevel(10) //
                .initialCapacity(1000) //
                .maximumSize(3000);
        return builder;
    }

    CacheBuilder<Object, Object> createFromSpec(String cacheSpec) {
        return CacheBuilder.from(cacheSpec);
    }

}
