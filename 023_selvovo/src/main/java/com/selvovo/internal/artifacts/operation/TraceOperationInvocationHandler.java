/*
 * Logs operations at trace level around the rest of the chain, except the list-field-options,
 * list-container and search binder operations, which run untraced. For traced operations it logs
 * the start and the elapsed time; on an exception it also logs the full stack trace at debug level
 * before rethrowing.
 */
package com.selvovo.internal.artifacts.operation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.artifact.ListArtifactFieldOptionsOperationBinderOperation;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinderOperation;
import com.selvovo.artifacts.spi.containment.ListContainerOperationBinderOperation;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.stream.Stream;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This handler causes operations, except some binder operations, to be written out to trace level logging
 */
public class TraceOperationInvocationHandler extends ChainingOperationInvocationHandler {

	private final Logger logger;

	/**
	 * Takes the logger directly, so a caller can supply its own; the public constructor uses the
	 * default.
	 */
	TraceOperationInvocationHandler(OperationInvocationHandler delegate, Logger logger) {
		super(delegate);
		this.logger = Preconditions.checkNotNull(logger);
	}

	public TraceOperationInvocationHandler(OperationInvocationHandler delegate) {
		this(delegate, createDefaultLogger());
	}

	private static Logger createDefaultLogger() {
		// The logger is named after the operation interface, so one logger setting controls all
		// operation tracing.
		return LoggerFactory.getLogger(Operation.class);
	}

	@Override
	@NonNull
	public <T> T perform(Operation<T> operation, OperationContext context) {
		if (shouldTrace(operation)) {
			return performWithTrace(operation, context);
		} else {
			return chain(operation, context);
		}
	}

	private boolean shouldTrace(Operation<?> operation) {
		// Subclasses of the three binder types are also excluded, since isAssignableFrom matches
		// subtypes.
		return Stream.of(ListArtifactFieldOptionsOperationBinderOperation.class,
				ListContainerOperationBinderOperation.class, SearchArtifactOperationBinderOperation.class).noneMatch(
				binderClass -> binderClass.isAssignableFrom(operation.getClass()));

	}

	private <T> T performWithTrace(Operation<T> operation, OperationContext context) {
		// Read once before timing starts, so both completion messages use the same identity.
		String repositoryLogId = repositoryLogId(context.getRepository());
		long startTime = System.currentTimeMillis();
		try {
			logger.trace("Performing operation {} on repository {}", operation.getDescription(), repositoryLogId);
			return chain(operation, context);
		} catch (Exception e) {
			long totalTime = System.currentTimeMillis() - startTime;
			logger.debug("Operation {} on repository {} completed in {}ms and threw exception: {}", operation
					.getDescription(), repositoryLogId, totalTime, createExceptionLog(e));
			throw e;
		} finally {
			long totalTime = System.currentTimeMillis() - startTime;
			logger.trace("Operation {} on repository {} completed in {}ms", operation.getDescription(),
					repositoryLogId, totalTime);
		}
	}

	@Nullable
	static String repositoryLogId(@Nullable ArtifactRepository repository) {
		// Operations without a repository log the identity as null.
		return repository == null ? null : repository.logIdentity();
	}

	private String createExceptionLog(Exception exception) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		exception.printStackTrace(printWriter);
		printWriter.flush();

		return stringWriter.toString();
	}

}
