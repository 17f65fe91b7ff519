package com.selvovo.artifacts.annotations;

import com.google.inject.ScopeAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotates that the dependency injection scope of an injected type is that of a single ArtifactRepository.
 * 
 * A repository scoped object is shared between all invocations of a particular repository and will live as long as the
 * most recently used repository instance. A repository scoped object created for one {@link ArtifactRepository}
 * instance not be shared when using a another repository instance.
 */
@Target({ ElementType.TYPE, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@ScopeAnnotation
public @interface RepositoryScoped {

}
