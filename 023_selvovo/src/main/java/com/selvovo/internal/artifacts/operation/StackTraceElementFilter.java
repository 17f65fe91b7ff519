/*
 * Decides which stack trace elements to keep, rejecting null elements and frames from the
 * operation handler classes listed here.
 */
package com.selvovo.internal.artifacts.operation;

import com.google.common.collect.ImmutableSet;

import java.util.Set;
import java.util.function.Predicate;

import org.eclipse.jdt.annotation.Nullable;

class StackTraceElementFilter implements Predicate<StackTraceElement> {

	/**
	 * Exact class names are compared, so frames of subclasses or nested classes of these handlers
	 * are not removed.
	 */
	private static final Set<String> FILTERED_CLASSES = ImmutableSet.of(RepositorySessionInvocationHandler.class
			.getName(), ChainingOperationInvocationHandler.class.getName(),
			ExceptionDecorationInvocationHandler.class.getName(),
			ExceptionHandlingOperationInvocationHandler.class.getName(),
			ExceptionConvertingOperationInvocationHandler.class.getName(),
			TerminationOperationInvocationHandler.class.getName(), TraceOperationInvocationHandler.class.getName(),
			RepositoryConcurrencyInvocationHandler.class.getName(), ResourceInvocationHandler.class.getName(),
			OperationHandler.class.getName(), DefaultOperationHandler.class.getName(),
			CachingOperationHandler.class.getName(), OperationMetricsInvocationHandler.class.getName(),
			ApiLimitExceededExceptionMetricsInvocationHandler.class.getName());

	@Override
	public boolean test(@Nullable StackTraceElement element) {
		return element != null && !filter(element);
	}

	/**
	 * True when the frame belongs to one of the listed classes.
	 */
	boolean filter(StackTraceElement element) {
		return FILTERED_CLASSES.contains(element.getClassName());
	}

}
