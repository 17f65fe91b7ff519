/*
 * Guice scope that code enters and exits explicitly and can pre-fill with values by Key or Class
 * before injection.
 */
package com.selvovo.internal.artifacts.modules;

import com.google.inject.Key;
import com.google.inject.Scope;

public interface SeedableScope extends Scope {

    void enter();

    void exit();

    <T> void seed(Key<T> key, T value);

    <T> void seed(Class<T> clazz, T value);

    boolean hasValue(Class<?> type);

}
