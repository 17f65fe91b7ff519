/*
 * Produces a set of extensions; the registry registers each element.
 */
package com.selvovo.server.core.extension;

import java.util.Set;

public interface ExtensionFactory<T> {
	Set<T> create();
}
