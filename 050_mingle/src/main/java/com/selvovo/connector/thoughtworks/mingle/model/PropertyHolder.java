/*
 * Callback for collecting named properties one pair at a time, where the value may be null.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import org.eclipse.jdt.annotation.Nullable;

public interface PropertyHolder {

	void addProperty(String name, @Nullable String value);

}
