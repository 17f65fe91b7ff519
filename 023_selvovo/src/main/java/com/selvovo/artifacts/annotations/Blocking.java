package com.selvovo.artifacts.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates that the operation for which this annotation is applied is blocking in nature. Implementers should modify
 * their operational behaviour, such as by using Futures, Callbacks or Promises, in order to eliminate blocking. This
 * might include, for example, moving the blocking activity to a different scheduler.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Blocking {
}
