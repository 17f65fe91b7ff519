/*
 * Runtime-retained, inherited type annotation holding one Class value, readable by reflection on
 * the annotated type and on its subclasses.
 */
package com.selvovo.server.core.extension;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface Creates {
	Class<?> value();
}
