package com.selvovo.connector.ca.ppm.schema;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation which indicates that a field is only available on creation (StringFieldBuilder externalId()).
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@interface CreationSchemaOnly {
	/**
	 * Has no default, so every use must state why the field is limited to creation.
	 */
	String reason();
}
