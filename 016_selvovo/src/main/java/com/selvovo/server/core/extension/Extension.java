/*
 * getName supplies the registry key; clone returns an Extension.
 */
package com.selvovo.server.core.extension;

public interface Extension extends Cloneable {
	String getName();

	Extension clone();
}
