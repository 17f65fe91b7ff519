/*
 * Copies the SpiClassLocator from an optional parent injector into the new injector as a resolved
 * instance; with no parent, or no such binding there, it binds nothing.
 */
package com.selvovo.internal.artifacts.modules;

import com.google.inject.Injector;
import com.google.inject.Key;
import com.selvovo.internal.artifacts.instantiator.SpiClassLocator;

import org.eclipse.jdt.annotation.Nullable;

public class SpiLocatorModule extends AbstractArtifactsModule {

    @Nullable
    private final Injector parentInjector;

    public SpiLocatorModule(@Nullable Injector parentInjector) {
        this.parentInjector = parentInjector;
    }

    @Override
    protected void configure() {
        Injector environmentInjector = parentInjector;
        // Checking getExistingBinding first means getInstance only runs for a binding the parent
        // already has.
        if (environmentInjector != null
                && environmentInjector.getExistingBinding(Key.get(SpiClassLocator.class)) != null) {
            SpiClassLocator instance = environmentInjector.getInstance(SpiClassLocator.class);
            bind(SpiClassLocator.class).toInstance(instance);
        }
    }

}
