package com.selvovo.artifacts.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * To be used to indicate that interaction with the artifact connector is 'guarded' in some way, and thus any
 * implemented methods should always be wrapped in a 'guard' of some kind (for example, they may need to be run as part
 * of a transaction).
 * 
 * This is particularly useful when combined with injection, since anything that depends on a Guarded
 * {@link ArtifactRepository} for example, can only be injected if that connector is marked as Guarded, thus forcing
 * such clients to wrap their calls in an appropriate guard block.
 * 
 * As an example, if client code is in a transactional-web context, then there is fundamental assumption that they would
 * need to wrap their connectors in some kind of web-transaction guard to satisfy this.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface Guarded {

}
