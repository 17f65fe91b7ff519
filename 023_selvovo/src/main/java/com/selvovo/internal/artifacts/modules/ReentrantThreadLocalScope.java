/*
 * Guice scope whose values live in a per-thread stack of maps. enter pushes an empty map, exit
 * pops it, and seeded or lazily created values go only into the innermost map. A nested enter
 * hides the outer values instead of inheriting them, and anything created inside a block is
 * dropped with its map on exit.
 */
package com.selvovo.internal.artifacts.modules;

import com.google.common.base.Preconditions;
import com.google.inject.Key;
import com.google.inject.OutOfScopeException;
import com.google.inject.Provider;

import java.text.MessageFormat;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.jdt.annotation.Nullable;

public class ReentrantThreadLocalScope implements SeedableScope {

    /**
     * Per-thread stack of entered scopes; values seeded or created are associated with the innermost scope on the
     * thread's stack
     */
    private final ThreadLocal<Deque<Map<Key<?>, Object>>> reentrantValues;
    private final String label;
    private final Supplier<Map<Key<?>, Object>> scopeMapSupplier;

    public ReentrantThreadLocalScope(final String label) {
        this(label, () -> new HashMap<>());
    }

    ReentrantThreadLocalScope(final String label, Supplier<Map<Key<?>, Object>> mapSupplier) {
        // withInitial gives each thread its own empty deque, so scope blocks on different threads
        // never see each other's values.
        this.reentrantValues = ThreadLocal.withInitial(ArrayDeque::new);
        this.label = label;
        this.scopeMapSupplier = mapSupplier;
    }

    @Override
    public void enter() {
        reentrantValues.get().push(this.scopeMapSupplier.get());
    }

    /**
     * Always clear this at the end of the block, preferably in a finally method.
     */
    @Override
    public void exit() {
        Preconditions.checkState(!reentrantValues.get().isEmpty(), "Must not exit scope if not entered");
        // Popping discards the map's values without closing any of them.
        reentrantValues.get().pop();
    }

    @Override
    public <T> void seed(Key<T> key, T value) {
        checkScope(key);
        Map<Key<?>, Object> scope = getActiveScope();
        // A key can be seeded once per block. A second seed, or a seed after get has already
        // created the value, fails with IllegalStateException.
        Preconditions.checkState(!scope.containsKey(key), "Must not overwrite value for %s", key);
        scope.put(key, value);
    }

    @Override
    public <T> void seed(Class<T> clazz, T value) {
        seed(Key.get(clazz), value);
    }

    @Override
    public boolean hasValue(Class<?> type) {
        Key<?> key = Key.get(type);
        // Must be called inside an entered scope; there is no checkScope here, so with an empty
        // stack getFirst throws NoSuchElementException.
        return (getActiveScope().containsKey(key));
    }

    @Override
    public <T> Provider<T> scope(final @Nullable Key<T> key, final @Nullable Provider<T> unscoped) {
        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(unscoped);
        return new Provider<T>() {
            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                checkScope(key);
                Object dependency = getActiveScope().get(key);
                // A null result is not kept, because this check cannot tell it from a missing
                // entry, so the unscoped provider runs again on the next get.
                if (dependency == null) {
                    dependency = unscoped.get();
                    getActiveScope().put(key, dependency);
                }
                return (T) dependency;
            }

            @Override
            public String toString() {
                return MessageFormat.format("{0}[{1}]", unscoped, label);
            }
        };
    }

    private Map<Key<?>, Object> getActiveScope() {
        // push adds at the head, so getFirst returns the most recently entered map.
        return reentrantValues.get().getFirst();
    }

    private void checkScope(Key<?> key) {
        if (reentrantValues.get().isEmpty()) {
            throw new OutOfScopeException("Cannot access " + key + " outside of a scoping block");
        }
    }

    @Override
    public String toString() {
        return label;
    }
}
