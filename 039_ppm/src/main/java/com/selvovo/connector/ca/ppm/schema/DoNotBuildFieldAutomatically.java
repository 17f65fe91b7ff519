package com.selvovo.connector.ca.ppm.schema;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation which indicates that a field builder method is not to be built automatically.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@interface DoNotBuildFieldAutomatically {
	/**
	 * Has no default, so every use must state why the builder is skipped.
	 */
	String reason();
}
