/*
 * Holds lazily created values by string key in an unbounded Guava cache, computing each value on
 * its first request and reusing it afterwards.
 */
package com.selvovo.internal.artifacts.state;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Throwables;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.util.concurrent.UncheckedExecutionException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * simple wrapper around a guava cache.
 * 
 */
public class RepositorySessionState {
    private final Cache<String, Object> state;

    public RepositorySessionState() {
        state = CacheBuilder.newBuilder().build();
    }

    /**
     * The loader runs only when the key has no entry yet, and later calls with the same key return
     * the stored value whatever type the caller asks for.
     */
    public <T> T get(String key, Callable<T> loader) {
        checkNotNull(key);
        checkNotNull(loader);
        try {
            @SuppressWarnings("unchecked")
            T result = (T) state.get(key, loader);
            return result;
        } catch (UncheckedExecutionException e) {
            throw Throwables.propagate(e.getCause());
        } catch (ExecutionException e) {
            throw Throwables.propagate(e.getCause());
        }
    }

    /**
     * Returns false for a key whose value has never been loaded.
     */
    public boolean hasValue(String key) {
        return state.getIfPresent(key) == null ? false : true;
    }

}
