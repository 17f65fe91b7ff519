/*
 * A Callable that also supplies a readable description of its work.
 */
package com.selvovo.internal.ca.clarity.ppm.core.client.soap;

import java.util.concurrent.Callable;

public interface DescriptiveCallable<V> extends Callable<V> {
	String getCallableDescription();
}
