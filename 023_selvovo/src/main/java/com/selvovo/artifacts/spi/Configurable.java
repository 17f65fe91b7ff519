package com.selvovo.artifacts.spi;

/**
 * Associated with a {@link Configurator} to identify configurable objects and permit per-instance configuration.
 */
public interface Configurable {
}
