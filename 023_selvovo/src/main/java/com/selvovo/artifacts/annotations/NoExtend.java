package com.selvovo.artifacts.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates an API type that is not intended for sub-classing/implementing by clients.
 * 
 * These annotations are present to discourage non-supported extensions, and could be implemented to failure-with
 * dynamic checks if warranted.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface NoExtend {

}
