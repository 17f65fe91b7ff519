/*
 * Times each operation passed through the chain under a metrics name built from the operation's
 * description. The timer context opens before chain runs and is closed by try-with-resources, so
 * failing operations are timed too. SneakyThrows lets any checked exception raised in the body
 * pass out without a throws clause.
 */
package com.selvovo.internal.artifacts.operation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.metrics.MetricsName;
import com.selvovo.metrics.MetricsService;
import com.selvovo.metrics.Timer;

import lombok.SneakyThrows;

import org.eclipse.jdt.annotation.NonNull;

/**
 * {@link ChainingOperationInvocationHandler} that records timer metrics for operations
 */
class MetricsInvocationHandler extends ChainingOperationInvocationHandler {
	private static final String SDK_OPERATION_NAME_PREFIX = "com.selvovo.artifacts.operation";
	private final MetricsService metricsService;

	MetricsInvocationHandler(MetricsService metricsService, OperationInvocationHandler delegate) {
		super(delegate);
		this.metricsService = Preconditions.checkNotNull(metricsService);
	}

	@Override
	@NonNull
	@SneakyThrows
	public <T> T perform(Operation<T> operation, OperationContext context) {
		try (Timer.TimerContext timer = metricsService.timer(metricsName(operation, context)).time()) {
			return chain(operation, context);
		}
	}

	// package protected for testing
	String metricsName(Operation<?> operation, OperationContext context) {
		ArtifactRepository repository = context.getRepository();
		if (repository != null && repository.getSchema().hasField(StandardFields.LOCATION)) {
			// add the location of the repository
			Object location = repository.getAttribute(StandardFields.LOCATION);
			if (location != null) {
				return MetricsName
						.name(SDK_OPERATION_NAME_PREFIX, MetricsName.encode(location.toString()),
								operation.getDescription());
			}
		}
		return MetricsName.name(SDK_OPERATION_NAME_PREFIX, operation.getDescription());
	}
}
