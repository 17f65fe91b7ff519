/*
 * Times each operation while the rest of the handler chain performs it, using a timer from the
 * metrics service. The timer's name is built in metricsName from a fixed prefix, the repository's
 * normalized location when one is set, and the operation's description.
 */
package com.selvovo.internal.artifacts.operation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.metrics.MetricsName;
import com.selvovo.metrics.MetricsService;
import com.selvovo.metrics.Timer;

import java.net.URI;

import org.eclipse.jdt.annotation.NonNull;

class OperationMetricsInvocationHandler extends ChainingOperationInvocationHandler {
	/**
	 * Fixed first part of every operation timer name; newMetricName adds the varying parts after
	 * it.
	 */
	static final MetricsName SDK_OPERATION_NAME_PREFIX = MetricsName.name("com", "tasktop", "artifacts", "operation");

	private final MetricsService metricsService;

	OperationMetricsInvocationHandler(MetricsService metricsService, OperationInvocationHandler delegate) {
		super(delegate);
		this.metricsService = Preconditions.checkNotNull(metricsService);
	}

	@Override
	@NonNull
	public <T> T perform(Operation<T> operation, OperationContext context) {
		// Try-with-resources closes the timer context whether the chain returns or throws.
		try (Timer.TimerContext timerContext = metricsService.timer(metricsName(operation, context)).time()) {
			return chain(operation, context);
		}
	}

	MetricsName metricsName(Operation<?> operation, OperationContext context) {
		ArtifactRepository repository = context.getRepository();
		// Falls back to a description-only name when there is no repository, its schema lacks the
		// location field, or that attribute is empty; otherwise the name becomes prefix, location
		// string, description.
		if (repository == null || !repository.getSchema().hasField(StandardFields.LOCATION)
				|| repository.isAttributeEmpty(StandardFields.LOCATION)) {
			return newMetricName(operation.getDescription());
		}
		URI location = repository.getNormalizedLocation();
		return newMetricName(location.toString(), operation.getDescription());
	}

	private MetricsName newMetricName(String... values) {
		return MetricsName.name(SDK_OPERATION_NAME_PREFIX, values);
	}

}
