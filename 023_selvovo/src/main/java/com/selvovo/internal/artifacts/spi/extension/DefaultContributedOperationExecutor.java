/*
 * Runs a contributed operation by adding the connector, repository and artifact service to the
 * caller's context, then passing that context to the OperationHandler with ContributedOperation as
 * the expected operation type. The connector and handler are looked up from the injector once, at
 * construction, and reused for every call.
 */
package com.selvovo.internal.artifacts.spi.extension;

import com.google.inject.Injector;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.spi.extension.ContributedOperation;
import com.selvovo.artifacts.spi.extension.ContributedOperationContext;
import com.selvovo.artifacts.spi.extension.ContributedOperationExecutor;
import com.selvovo.internal.artifacts.operation.OperationExecutionContext;
import com.selvovo.internal.artifacts.operation.OperationHandler;

public class DefaultContributedOperationExecutor implements ContributedOperationExecutor {

	private final ArtifactService artifactService;
	private final ArtifactRepository repository;
	private final Injector injector;
	private final ArtifactConnector connector;
	private final OperationHandler operationHandler;

	public DefaultContributedOperationExecutor(ArtifactService artifactService, ArtifactRepository repository,
			Injector injector) {
		this.artifactService = artifactService;
		this.repository = repository;
		this.injector = injector;
		this.connector = injector.getInstance(ArtifactConnector.class);
		this.operationHandler = injector.getInstance(OperationHandler.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T, O extends ContributedOperation<T>> T perform(Class<O> operationClass,
			ContributedOperationContext context) {
		// The context must be an OperationExecutionContext, as created by the default builder; any
		// other implementation fails the cast with ClassCastException. The handler's untyped
		// result is cast to T unchecked.
		return (T) operationHandler.perform(operationClass, ContributedOperation.class, injector,
				operationContext((OperationExecutionContext) context));
	}

	/**
	 * Adds the three services to the caller's own context object, so they are still in it after
	 * perform returns.
	 */
	private OperationExecutionContext operationContext(OperationExecutionContext context) {
		context.put(connector);
		context.put(repository);
		context.put(artifactService);
		return context;
	}

}
