/*
 * Unchecked exception that declares no state beyond its serial version.
 */
package com.selvovo.internal.sync.core.schema;

public class SchemaOutOfDateException extends RuntimeException {

	private static final long serialVersionUID = 1L;

}
