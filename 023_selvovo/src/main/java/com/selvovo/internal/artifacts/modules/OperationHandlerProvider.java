/*
 * Supplies the OperationHandler. Field injection fills the cache and metrics service first; get
 * then takes a fresh builder and applies tracing, the metrics service and the cache in that order
 * before creating the handler.
 */
package com.selvovo.internal.artifacts.modules;

import com.selvovo.artifacts.cache.OperationCache;
import com.selvovo.internal.artifacts.operation.OperationHandler;
import com.selvovo.internal.artifacts.operation.OperationHandlerBuilder;
import com.selvovo.metrics.MetricsService;

import javax.inject.Inject;
import javax.inject.Provider;

public class OperationHandlerProvider implements Provider<OperationHandler> {

    @Inject
    private OperationCache cache;

    @Inject
    private MetricsService metricsService;

    @Override
    public OperationHandler get() {
        return builder().create();
    }

    protected OperationHandlerBuilder builder() {
        return operationHandlerBuilder().trace().metrics(metricsService).cache(cache);
    }

    OperationHandlerBuilder operationHandlerBuilder() {
        return OperationHandlerBuilder.builder();
    }

}
