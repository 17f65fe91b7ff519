package com.selvovo.artifacts.annotations;

import com.google.inject.ScopeAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotates that the dependency injection scope of an injected type is that of a given ArtifactRepository operation.
 * 
 * An operation scoped object lives for as long as the duration of the operation is executing and cannot be shared
 * across operations. When an operation is called on an ArtifactRepository, a new scope is begun and ended when the
 * operation finishes, regardless of how repository operations are nested. Different operation invocations such as
 * {@link ArtifactRepository#getByKeys(java.util.Set, ArtifactQueryOptions)} or
 * {@link ArtifactQueryResult#getArtifactQueryEntity()} each have their own scopes.
 */
@Target({ ElementType.TYPE, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@ScopeAnnotation
public @interface OperationScoped {

}
