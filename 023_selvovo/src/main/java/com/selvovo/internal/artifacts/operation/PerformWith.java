/*
 * Meta-annotation naming a ChainingOperationInvocationHandler class.
 * DynamicChainingInvocationHandler builds one through its single-argument handler constructor when
 * an operation's class carries an annotation marked with this.
 */
package com.selvovo.internal.artifacts.operation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
@Inherited
public @interface PerformWith {

	/**
	 * Class of the {@link ChainingOperationInvocationHandler}
	 */
	Class<? extends ChainingOperationInvocationHandler> value();

}
