/*
 * Single-method contract through which an object reports whether it counts as interesting.
 */
package com.selvovo.client.ui.context;

public interface ITasktopImplicitlyInteresting {
	boolean isInteresting();
}
