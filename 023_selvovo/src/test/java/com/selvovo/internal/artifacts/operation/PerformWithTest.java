/*
 * Verifies that an annotation carrying @PerformWith and @HasDependencies makes an operation run
 * through the named handler with the declared dependency. Logged ties the Logging handler and a
 * StringBuilder provider to Write. The handler appends "before " to the StringBuilder it takes
 * from the context and then chains to the operation. Write's call appends "call" to its injected
 * StringBuilder.
 */
package com.selvovo.internal.artifacts.operation;

import static org.junit.Assert.assertEquals;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.test.MemoryConnector;
import com.selvovo.internal.artifacts.modules.ConnectorEnvironment;
import com.selvovo.internal.artifacts.modules.ConnectorModule;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Inject;
import javax.inject.Provider;

import org.junit.Test;

public class PerformWithTest {

	/**
	 * Runtime retention is needed so the annotation can be read by reflection when the operation
	 * is performed.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@PerformWith(Logging.class)
	@HasDependencies(@Dependency(type = StringBuilder.class, provider = LogProvider.class))
	public @interface Logged {
	}

	public static class LogProvider implements Provider<StringBuilder> {
		@Override
		public StringBuilder get() {
			// Returns a new builder on each call.
			return new StringBuilder();
		}
	}

	public static class Logging extends ChainingOperationInvocationHandler {
		public Logging(OperationInvocationHandler delegate) {
			super(delegate);
		}

		@Override
		public <T> T perform(Operation<T> operation, OperationContext context) {
			context.getDependencyChecked(StringBuilder.class).append("before ");
			// Hands the operation on to the delegate handler after logging.
			return chain(operation, context);
		}
	}

	@Logged
	public static class Write extends Operation<String> {
		@Inject
		StringBuilder log;

		@Override
		public String call() {
			return log.append("call").toString();
		}

		@Override
		public String getDescription() {
			return "write";
		}
	}

	/** An operation whose annotation names a handler and a dependency runs through that handler with it. */
	@Test
	public void performsAnnotatedOperationWithItsHandlerAndDependencies() {
		Injector injector = Guice.createInjector(ConnectorEnvironment.createDefault().asModule(),
				new ConnectorModule(ConnectorRegistry.newRegistry().getConnector(MemoryConnector.KIND)));
		OperationHandler handler = injector.getInstance(OperationHandler.class);
		// The result can only be "before call" if the handler and the operation share one
		// StringBuilder and the handler runs first.
		assertEquals("before call", handler.perform(Write.class, Write.class, injector));
	}
}
