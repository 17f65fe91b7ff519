/*
 * Callback for the introspectors; returning false stops the walk.
 */
package com.selvovo.server.core.extension;

public interface ClassVisitor {

	boolean accept(Class<?> visited);
}
