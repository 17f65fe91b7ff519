/*
 * Configures and assembles an OperationHandler. Fluent calls record the trace, metrics and cache
 * settings, and create builds the invocation chain from them. create wraps the chain in a
 * DefaultOperationHandler, and adds a CachingOperationHandler on top when a cache was given.
 */
package com.selvovo.internal.artifacts.operation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.cache.OperationCache;
import com.selvovo.metrics.MetricsService;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Builder for {@link OperationHandler}s.
 */
public class OperationHandlerBuilder {

    private boolean trace = false;
    private @Nullable OperationCache cache;
    private @Nullable MetricsService metricsService;

    OperationHandlerBuilder() {
    }

    public OperationHandler create() {
        OperationHandler operationHandler = new DefaultOperationHandler(chain());
        if (cache != null) {
            return new CachingOperationHandler(operationHandler, cache);
        } else {
            return operationHandler;
        }
    }

    public static OperationHandlerBuilder builder() {
        return new OperationHandlerBuilder();
    }

    /**
     * Enable tracing of operation execution.
     */
    public OperationHandlerBuilder trace() {
        this.trace = true;
        return this;
    }

    /**
     * Provide the metrics service to report metrics to
     */
    public OperationHandlerBuilder metrics(MetricsService metricsService) {
        this.metricsService = Preconditions.checkNotNull(metricsService);
        return this;
    }

    /**
     * Enable caching of operations using the given cache
     */
    public OperationHandlerBuilder cache(OperationCache cache) {
        this.cache = Preconditions.checkNotNull(cache);
        return this;
    }

    /**
     * Builds from the innermost handler outward, each new handler wrapping the previous one. A
     * call therefore enters ExceptionDecorationInvocationHandler first and reaches
     * TerminationOperationInvocationHandler last, while exceptions travel the other way.
     * Reordering these lines changes which handlers see which exceptions. For example, decoration
     * runs after ExceptionHandlingOperationInvocationHandler has normalised failures, and tracing
     * covers the metrics handlers but not exception handling.
     */
    protected OperationInvocationHandler chain() {
        OperationInvocationHandler invocationHandler;

        invocationHandler = new TerminationOperationInvocationHandler();
        invocationHandler = new DynamicChainingInvocationHandler(invocationHandler);
        invocationHandler = new CancellationOperationInvocationHandler(invocationHandler);
        invocationHandler = new ExceptionConvertingOperationInvocationHandler(invocationHandler);
        invocationHandler = new RepositoryConcurrencyInvocationHandler(invocationHandler);
        invocationHandler = new RepositorySessionInvocationHandler(invocationHandler);
        invocationHandler = new ResourceInvocationHandler(invocationHandler);

        if (metricsService != null) {
            // checkNotNull narrows the @Nullable field for the constructor and cannot fail after
            // the null test. ApiLimitExceededExceptionMetricsInvocationHandler is wrapped last, so
            // it runs outside OperationMetricsInvocationHandler.
            invocationHandler = new OperationMetricsInvocationHandler(
                    Preconditions.checkNotNull(metricsService), invocationHandler);
            invocationHandler = new ApiLimitExceededExceptionMetricsInvocationHandler(
                    Preconditions.checkNotNull(metricsService), invocationHandler);
        }

        if (trace) {
            invocationHandler = new TraceOperationInvocationHandler(invocationHandler);
        }
        invocationHandler = new ExceptionHandlingOperationInvocationHandler(invocationHandler);

        invocationHandler = new ExceptionDecorationInvocationHandler(invocationHandler);
        return invocationHandler;
    }

}
