package com.selvovo.internal.artifacts.modules;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * An annotation qualifying bindings specific to an {@link ArtifactService}.
 */

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface ServiceBinding {

}
