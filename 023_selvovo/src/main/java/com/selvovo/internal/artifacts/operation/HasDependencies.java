/*
 * Meta-annotation whose Dependency entries DependenciesOperationModule collects from annotations
 * on a class and binds as singletons.
 */
package com.selvovo.internal.artifacts.operation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface HasDependencies {
	Dependency[] value();
}
