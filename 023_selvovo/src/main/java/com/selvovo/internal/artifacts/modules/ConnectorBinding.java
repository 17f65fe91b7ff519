package com.selvovo.internal.artifacts.modules;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * An annotation qualifying bindings specific to an {@link ArtifactConnector}. These bindings are to be used when no
 * connection to an {@link ArtifactRepository} is required.
 */
@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface ConnectorBinding {

}
