package com.selvovo.artifacts.spi.conditional;

import com.selvovo.artifacts.annotations.NoExtend;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * When this annotation is present on a concrete subtype of an operation interface, the operation will only be available
 * if {@link OperationCondition#isSatisfied(com.selvovo.artifacts.Entity)} evaluates to {@code true} for the given
 * {@code Entity}.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Repeatable(ConditionalOperations.class)
@NoExtend
@Target(ElementType.TYPE)
public @interface ConditionalOperation {
    /**
     * The condition to evaluate. Repeated uses on one type are wrapped by the compiler in
     * ConditionalOperations.
     */
    Class<? extends OperationCondition> value();
}
