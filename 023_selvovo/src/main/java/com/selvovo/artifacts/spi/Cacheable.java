package com.selvovo.artifacts.spi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotates an operation to indicate results can be cached
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.TYPE })
public @interface Cacheable {
	// Required cache scope for the annotated operation's results. It has no default.
	OperationCacheScope value();
}
