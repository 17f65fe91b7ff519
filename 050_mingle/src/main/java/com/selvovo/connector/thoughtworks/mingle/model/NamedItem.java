/*
 * Id-and-name view that lets NamedItemToValueWithLabel turn any implementing model object into a
 * labelled option.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import org.eclipse.jdt.annotation.Nullable;

public interface NamedItem {

	public @Nullable String getId();

	public @Nullable String getName();

}
