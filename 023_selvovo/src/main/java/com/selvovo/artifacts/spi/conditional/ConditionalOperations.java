/*
 * Container annotation that Java uses to hold repeated ConditionalOperation annotations on one
 * type.
 */
package com.selvovo.artifacts.spi.conditional;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConditionalOperations {
    /**
     * Holds every ConditionalOperation placed on the type.
     */
    ConditionalOperation[] value();
}
