/*
 * Lets an operation's class choose an extra handler to put in front of the rest of the chain. On
 * each call, next looks through the operation class's annotations for one whose own type carries
 * PerformWith. The named ChainingOperationInvocationHandler class is then built reflectively
 * through its constructor that takes the next handler. The operation goes to that new handler
 * instead of straight to the next one.
 */
package com.selvovo.internal.artifacts.operation;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.selvovo.artifacts.spi.Operation;

import java.lang.annotation.Annotation;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Chaining {@link OperationInvocationHandler} that determines what {@link ChainingOperationInvocationHandler} to use
 * based on annotation on the current {@link Operation} instance.
 */
public class DynamicChainingInvocationHandler extends ChainingOperationInvocationHandler {

	public DynamicChainingInvocationHandler(OperationInvocationHandler delegate) {
		super(delegate);
	}

	@Override
	@NonNull
	public <T> T perform(Operation<T> operation, OperationContext context) {
		OperationInvocationHandler next = next(operation, context);
		return next.perform(operation, context);
	}

	OperationInvocationHandler next(Operation<?> operation, OperationContext context) {
		OperationInvocationHandler next = next();
		Class<? extends ChainingOperationInvocationHandler> dynamicChainElementClass = null;

		for (Annotation a : operation.getClass().getAnnotations()) {
			PerformWith performWith = a.annotationType().getAnnotation(PerformWith.class);
			if (performWith != null) {
				// Two annotations that carry PerformWith fail with IllegalStateException instead
				// of one being picked.
				Preconditions.checkState(dynamicChainElementClass == null, "Having multiple annotations using @%s is not supported",
						PerformWith.class.getName());
				dynamicChainElementClass = Preconditions.checkNotNull(performWith.value());
			}
		}

		if (dynamicChainElementClass != null) {
			try {
				next = dynamicChainElementClass.getConstructor(OperationInvocationHandler.class).newInstance(next);
			} catch (Exception e) {
				throw Throwables.propagate(e);
			}
		}

		return next;
	}

}
