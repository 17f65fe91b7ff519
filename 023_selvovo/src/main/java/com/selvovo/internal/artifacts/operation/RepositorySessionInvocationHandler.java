/*
 * Prepares authentication and repository state before the rest of the chain performs an operation,
 * and invalidates the repository scope when authentication expires or fails. setupStates decides
 * whether any state is needed. initializeStates then fills the authentication state in the
 * repository scope and asks for the repository state, skipping both for authentication operations
 * and the repository state for retrieve-state operations.
 */
package com.selvovo.internal.artifacts.operation;

import com.google.common.base.Preconditions;
import com.google.inject.Key;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactConnectorCapabilities;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.AuthenticationStateExpiredException;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.authentication.AuthenticationOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationState;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.repository.RetrieveRepositoryStateOperation;
import com.selvovo.artifacts.spi.repository.ValidateRepositoryOperation;
import com.selvovo.internal.artifacts.authentication.AuthenticatorProxy;
import com.selvovo.internal.artifacts.modules.SdkScopes;
import com.selvovo.internal.artifacts.spi.DefaultArtifactConnectorCapabilities;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Populates authentication and repository state objects. When authentication fails or expires, the repository scope
 * is invalidated and the exception is rethrown.
 */
public class RepositorySessionInvocationHandler extends ChainingOperationInvocationHandler {

	/**
	 * A single stateless-looking instance shared by all handlers; it only answers whether an
	 * operation blocks.
	 */
	private static final BlockingBehaviour blockingBehaviour = new BlockingBehaviour();

	public RepositorySessionInvocationHandler(OperationInvocationHandler delegate) {
		super(delegate);
	}

	@Override
	@NonNull
	public <T> T perform(Operation<T> operation, OperationContext context) {
		// State is set up before delegating, so the next handler already sees a populated scope.
		try {
			setupStates(operation, context);
			return next().perform(operation, context);
		} catch (RetryOperationException e) {
			if (e.getCause() instanceof AuthenticationStateExpiredException) {
				expireRepositoryState(context);
			}
			throw e;
		} catch (AuthenticationStateExpiredException e) {
			expireRepositoryState(context);
			throw e;
		} catch (AuthenticationFailedException e) {
			expireRepositoryState(context);
			throw e;
		}
	}

	/**
	 * getRepositoryChecked throws a NullPointerException if the context has no repository.
	 */
	private void expireRepositoryState(OperationContext context) {
		SdkScopes.REPOSITORY.invalidate(getRepositoryChecked(context));
	}

	private void setupStates(Operation<?> operation, OperationContext context) {
		// States are only set up for operations on a repository
		boolean hasRepository = hasRepository(context);
		// Non-blocking operations do not need any state
		boolean requiresState = requiresState(operation, context);

		// Both conditions must hold; an operation without a repository, or one needing no state,
		// goes straight to the chain.
		if (hasRepository && requiresState) {
			initializeStates(operation, context);
		}
	}

	private void initializeStates(Operation<?> operation, OperationContext context) {
		// Authentication operations get no state at all. Retrieve-repository-state operations get
		// the authentication state but not the repository state, since they are what produces it.
		if (!AuthenticationOperation.class.isAssignableFrom(operation.getClass())) {
			initializeAuthenticationState(context);

			if (!RetrieveRepositoryStateOperation.class.isAssignableFrom(operation.getClass())) {
				initializeRepositoryState(context);
			}
		}
	}

	private boolean hasRepository(OperationContext context) {
		return context.getRepository() != null;
	}

	private void initializeAuthenticationState(OperationContext context) {
		ArtifactConnector connector = getConnector(context);
		ArtifactRepository repository = getRepositoryChecked(context);

		AuthenticatorProxy proxy = new AuthenticatorProxy(connector, repository);
		// The proxy decides whether authentication is needed; if so, calling get() on the scoped
		// supplier makes the authentication state available before the operation runs.
		if (proxy.shouldAuthenticate()) {
			SdkScopes.REPOSITORY.scope(Key.get(AuthenticationState.class), () -> proxy.authenticate()).get();
		}
	}

	private void initializeRepositoryState(OperationContext context) {
		if (supportsRepositoryState(context)) {
			// Calling get() on the provider makes the repository state available up front;
			// connectors without repository-state support skip this.
			context.getDependencyChecked(RepositoryStateProvider.class).get();
		}
	}

	private boolean supportsRepositoryState(OperationContext context) {
		ArtifactConnector connector = getConnector(context);
		// The cast assumes the connector's capabilities are the default implementation; any other
		// type throws a ClassCastException.
		DefaultArtifactConnectorCapabilities connectorCapabilities = (DefaultArtifactConnectorCapabilities) connector
				.getArtifactConnectorCapabilities();
		return connectorCapabilities.supportsRepositoryState();
	}

	private ArtifactRepository getRepositoryChecked(OperationContext context) {
		return Preconditions.checkNotNull(context.getRepository());
	}

	private ArtifactConnector getConnector(OperationContext context) {
		return context.getArtifactConnector();
	}

	private boolean requiresState(Operation<?> operation, OperationContext context) {
		// Non-blocking operations never need state.
		if (!blockingBehaviour.isBlocking(operation)) {
			return false;
		}

		// A validate-repository operation needs state only when the connector supports distinct
		// authentication; for example, a blocking validation on a connector without it gets no
		// state, and every other blocking operation gets state.
		boolean needsAuthenticationState = ValidateRepositoryOperation.class.isAssignableFrom(operation.getClass());
		if (needsAuthenticationState) {
			ArtifactConnectorCapabilities capabilities = context.getArtifactConnector()
					.getArtifactConnectorCapabilities();
			return capabilities.supportsDistinctAuthentication();
		} else {
			return true;
		}
	}
}
