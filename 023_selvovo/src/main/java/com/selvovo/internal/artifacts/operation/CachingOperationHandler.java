/*
 * Wraps another OperationHandler and sends operations whose API class carries Cacheable with a
 * scope other than NONE through the OperationCache; all other operations go straight to the
 * delegate. On the cached path, the key is built from the scope, the implementation class and the
 * context. A loader that calls the delegate supplies the value, and the repository comes from the
 * context map. Failures reach the caller as ConnectorException, either as thrown or wrapped with a
 * derived message.
 */
package com.selvovo.internal.artifacts.operation;

import com.google.common.base.Throwables;
import com.google.inject.Injector;
import com.google.inject.TypeLiteral;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.cache.OperationCache;
import com.selvovo.artifacts.cache.OperationValueLoader;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.spi.CacheKey;
import com.selvovo.artifacts.spi.Cacheable;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.OperationCacheScope;
import com.selvovo.internal.artifacts.cache.CacheKeys;
import com.selvovo.internal.artifacts.cache.DefaultOperationValueLoader;
import com.selvovo.internal.artifacts.cancellation.ConnectorCancellation;

import java.text.MessageFormat;
import java.util.concurrent.ExecutionException;

public class CachingOperationHandler implements OperationHandler {

	private final OperationHandler delegateOperationHandler;
	private final OperationCache cache;

	public CachingOperationHandler(OperationHandler operationHandler, OperationCache cache) {
		this.delegateOperationHandler = operationHandler;
		this.cache = cache;
	}

	@Override
	public <T, O extends Operation<T>> T perform(Class<? extends O> operationKlass, Class<O> apiKlass,
			Injector injector) {
		// The three-argument form runs with an empty execution context.
		return perform(operationKlass, apiKlass, injector, OperationExecutionContext.empty());
	}

	@Override
	public <T, O extends Operation<T>> T perform(final Class<? extends O> operationKlass, final Class<O> apiKlass,
			final Injector injector, final OperationExecutionContext context) {

		// The scope is read from apiKlass, not operationKlass, so a Cacheable annotation on the
		// implementation class has no effect.
		OperationCacheScope cacheScope = getCacheScope(apiKlass);
		if (cacheScope != OperationCacheScope.NONE) {
			return performViaCache(operationKlass, apiKlass, injector, context, cacheScope);
		} else {
			return delegateOperationHandler.perform(operationKlass, apiKlass, injector, context);
		}
	}

	private <T, O extends Operation<T>> T performViaCache(Class<? extends O> operationKlass, Class<O> apiKlass,
			Injector injector, OperationExecutionContext context, OperationCacheScope cacheScope) {
		CacheKey cacheKey = CacheKeys.of(cacheScope, operationKlass, context);
		try {
			OperationValueLoader<T> valueLoader = createValueLoader(operationKlass, apiKlass, injector, context);
			ArtifactRepository repository = getRepository(context);
			// This runs before the lookup, so it happens on cache hits as well as misses.
			ConnectorCancellation.getInstance().ensureInterruptable();
			return cache.get(repository, cacheKey, valueLoader);
		} catch (RuntimeException e) {
			// A ConnectorException is rethrown as-is, and so is one that is the direct cause of a
			// wrapper. Anything else is wrapped. For example, a RuntimeException caused by
			// IOException("timeout") becomes ConnectorException("timeout") with the IOException as
			// its cause.
			Throwables.throwIfInstanceOf(e, ConnectorException.class);
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			Throwables.throwIfInstanceOf(cause, ConnectorException.class);
			throw new ConnectorException(determineMessage(e, operationKlass), cause);
		} catch (ExecutionException e) {
			// A ConnectorException cause is rethrown unwrapped; any other cause is wrapped in a
			// new ConnectorException.
			Throwables.throwIfInstanceOf(e.getCause(), ConnectorException.class);
			Throwables.throwIfUnchecked(e);
			throw new ConnectorException(determineMessage(e, operationKlass), e.getCause());
		}
	}

	private String determineMessage(Exception e, Class<?> operationClass) {
		// The cause's message is preferred, then the exception's own. If both are null the
		// fallback names the class, for example "Error performing operation com.x.FooOperation".
		String causeMessage = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
		if (causeMessage != null) {
			return causeMessage;
		} else {
			return MessageFormat.format("Error performing operation {0}", operationClass.getName());
		}
	}

	<T, O extends Operation<T>> OperationValueLoader<T> createValueLoader(Class<? extends O> operationKlass,
			Class<O> apiKlass, Injector injector, OperationExecutionContext context) {
		// The cache calls load whenever it needs the value, and load runs the operation through
		// the delegate with the original arguments, so the delegate never sees the cache.
		return new DefaultOperationValueLoader<T>(operationKlass) {
			@Override
			public T load() throws Exception {
				return delegateOperationHandler.perform(operationKlass, apiKlass, injector, context);
			}
		};
	}

	private ArtifactRepository getRepository(OperationExecutionContext context) {
		// The repository is looked up by its TypeLiteral key and is null when the context map has
		// no such entry.
		return (ArtifactRepository) context.asMap().get(TypeLiteral.get(ArtifactRepository.class));
	}

	private OperationCacheScope getCacheScope(Class<?> apiKlass) {
		Cacheable annotation = apiKlass.getAnnotation(Cacheable.class);
		// An API class without the annotation is treated as NONE and bypasses the cache.
		if (annotation == null) {
			return OperationCacheScope.NONE;
		}
		return annotation.value();
	}

	@Override
	public OperationInvocationHandler getInvocationHandler() {
		// This handler adds no invocation handler of its own and exposes the delegate's.
		return delegateOperationHandler.getInvocationHandler();
	}
}
