/*
 * Counts operation failures that were caused by an ApiLimitExceededException and then lets the
 * failure continue unchanged. perform passes the operation down the handler chain, and on any
 * Throwable it checks the whole cause chain. On a match it increments a counter whose name is
 * built from a fixed four-part prefix plus either the repository's normalized location and the
 * exception's simple name, or the simple name alone.
 */
package com.selvovo.internal.artifacts.operation;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ApiLimitExceededException;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.metrics.MetricsName;
import com.selvovo.metrics.MetricsService;

import java.net.URI;

import org.eclipse.jdt.annotation.NonNull;

class ApiLimitExceededExceptionMetricsInvocationHandler extends ChainingOperationInvocationHandler {

	private static final MetricsName SDK_EXCEPTION_NAME_PREFIX = MetricsName.name("com", "tasktop", "artifacts",
			"exceptions");

	private final MetricsService metricsService;

	ApiLimitExceededExceptionMetricsInvocationHandler(MetricsService metricsService,
			OperationInvocationHandler delegate) {
		super(delegate);
		// A missing metrics service fails here, at construction, rather than at the first failed
		// operation.
		this.metricsService = Preconditions.checkNotNull(metricsService);
	}

	@Override
	@NonNull
	public <T> T perform(Operation<T> operation, OperationContext context) {
		try {
			return chain(operation, context);
		} catch (Throwable e) {
			// The counter is bumped before rethrowing, so the metric is recorded even though the
			// caller still sees the failure.
			if (isApiLimitExceededException(e)) {
				MetricsName metricsName = metricsName(operation, context);
				metricsService.counter(metricsName).increment();
			}
			// chain declares no checked exceptions, so Java's precise rethrow lets the caught
			// Throwable be rethrown as-is without widening this method's signature.
			throw e;
		}
	}

	MetricsName metricsName(Operation<?> operation, OperationContext context) {
		ArtifactRepository repository = context.getRepository();

		// A counter per repository is used only when the schema has a location field and it is
		// set. Otherwise every repository shares one counter, e.g.
		// com.selvovo.artifacts.exceptions.ApiLimitExceededException, with no location part.
		if (repository != null && repository.getSchema().hasField(StandardFields.LOCATION)
				&& !repository.isAttributeEmpty(StandardFields.LOCATION)) {
			URI location = repository.getNormalizedLocation();
			return newMetricName(location.toString(), ApiLimitExceededException.class.getSimpleName());
		} else {
			return newMetricName(ApiLimitExceededException.class.getSimpleName());
		}
	}

	private MetricsName newMetricName(String... values) {
		return MetricsName.name(SDK_EXCEPTION_NAME_PREFIX, values);
	}

	private boolean isApiLimitExceededException(Throwable e) {
		// The causal chain starts with e and follows each getCause, so an API-limit exception
		// wrapped in other exceptions still counts.
		return Throwables.getCausalChain(e).stream().anyMatch(ApiLimitExceededException.class::isInstance);
	}
}
