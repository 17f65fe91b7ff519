/*
 * Callback base whose subclasses each receive one response of type T.
 */
package com.selvovo.artifacts.rest.data;

public abstract class PageVisitor<T> {
	public abstract void acceptResponse(T response);
}
