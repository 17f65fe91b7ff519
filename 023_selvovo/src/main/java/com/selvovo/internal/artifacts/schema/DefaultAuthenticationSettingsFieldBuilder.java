package com.selvovo.internal.artifacts.schema;

import com.selvovo.artifacts.spi.schema.AuthenticationSettingsFieldBuilder;

/**
 * Adds no behaviour; gives the base builder a concrete type in this package.
 */
public class DefaultAuthenticationSettingsFieldBuilder extends AuthenticationSettingsFieldBuilder {
}
