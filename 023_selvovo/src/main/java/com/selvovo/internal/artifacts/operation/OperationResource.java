package com.selvovo.internal.artifacts.operation;

/**
 * A resource that can be released or closed at the end of an operation.
 */
public abstract class OperationResource {

	/**
	 * Releases the resource. By default this just calls close.
	 */
	public void release() {
		// Unless a subclass overrides this, release has the same effect as close.
		close();
	}

	/**
	 * Closes the resource.
	 */
	public abstract void close();
}
