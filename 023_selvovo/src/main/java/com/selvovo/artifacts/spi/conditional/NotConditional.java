/*
 * Runtime-retained marker annotation for types, with no members, so reflection can detect its
 * presence on a class.
 */
package com.selvovo.artifacts.spi.conditional;

import com.selvovo.artifacts.annotations.NoExtend;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@NoExtend
@Target(ElementType.TYPE)
public @interface NotConditional {
}
