/*
 * Makes sure a repository session is authenticated before blocking operations run, and removes
 * that session's state when authentication fails or expires. perform builds an
 * AuthenticationContext holding the context's repository and, if there is one, that repository's
 * session state from the session state manager. It then sets up authentication and hands the
 * operation to the next handler. Setup asks the session state for the auth-state key, with a
 * loader that calls authenticate on the context's service. On expiry or failure, including a retry
 * whose cause is expiry, the session state is removed and the exception is rethrown.
 */
package com.selvovo.internal.artifacts.operation;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.AuthenticationStateExpiredException;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.authentication.AuthenticationOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationState;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.artifacts.spi.repository.ValidateRepositoryOperation;
import com.selvovo.internal.artifacts.spi.DefaultArtifactService;
import com.selvovo.internal.artifacts.state.DefaultAuthenticationStateProvider;
import com.selvovo.internal.artifacts.state.RepositorySessionState;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class AuthenticationInvocationHandler extends ChainingOperationInvocationHandler {

	/**
	 * Both state fields stay null when the context has no repository. In that case setup skips
	 * authentication and expiry does nothing.
	 */
	private static class AuthenticationContext {
		@Nullable
		RepositorySessionState repositorySessionState;
		OperationContext operationContext;
		@Nullable
		ArtifactRepository repository;
		
		AuthenticationContext(OperationContext operationContext) {
			this.operationContext = operationContext;
			this.repository = operationContext.getRepository();
			if (repository != null) {
				this.repositorySessionState = operationContext.getRepositorySessionStateManager().getSessionState(
						Preconditions.checkNotNull(repository));
			}
		}
		
		public void expireRepositorySessionState() {
			if (repositorySessionState != null) {
				operationContext.getRepositorySessionStateManager().removeSessionState(Preconditions.checkNotNull(repository), Preconditions.checkNotNull(repositorySessionState));
			}
		}
	}
	
	public AuthenticationInvocationHandler(OperationInvocationHandler delegate) {
		super(delegate);
	}

	@Override
	@NonNull
	public <T> T perform(Operation<T> operation, final OperationContext context) {
		AuthenticationContext authenticationContext = new AuthenticationContext(context);
		try {
			setupAuthenticationState(operation, authenticationContext);
			return next().perform(operation, context);
		} catch (RetryOperationException e) {
			// A retry with any other cause leaves the session state in place.
			if (e.getCause() instanceof AuthenticationStateExpiredException) {
				authenticationContext.expireRepositorySessionState();
			}
			throw e;
		} catch (AuthenticationStateExpiredException e) {
			authenticationContext.expireRepositorySessionState();
			throw e;
		} catch (AuthenticationFailedException e) {
			authenticationContext.expireRepositorySessionState();
			throw e;
		}
	}

	private void setupAuthenticationState(Operation<?> operation, AuthenticationContext context) {
		if (requiresAuthentication(operation) && context.repositorySessionState != null) {
			initializeAuthenticationState(context);
		}
	}

	private void initializeAuthenticationState(final AuthenticationContext context) {
		// The returned state is not used. What matters is that the session state was asked for the
		// key with this loader before the operation proceeds.
		Preconditions.checkNotNull(context.repositorySessionState).get(DefaultAuthenticationStateProvider.REPOSITORY_STATE_KEY_AUTH_STATE,
				new Callable<AuthenticationState>() {
					@Override
					public AuthenticationState call() {
						DefaultArtifactService service = (DefaultArtifactService) context.operationContext
								.getArtifactService();
						return service.authenticate();
					}
				});
	}

	/**
	 * Example: a blocking ValidateRepositoryOperation returns false here, so validating a
	 * repository never triggers authentication. Any non-blocking operation returns false whatever
	 * its type.
	 */
	boolean requiresAuthentication(Operation<?> operation) {
		if (!isBlocking(operation)) {
			return false;
		}
		if (AuthenticationOperation.class.isAssignableFrom(operation.getClass())) {
			return false;
		}
		if (ValidateRepositoryOperation.class.isAssignableFrom(operation.getClass())) {
			return false;
		}
		return true;
	}

	/**
	 * Walks from the concrete class up towards Operation, checking only a no-argument method named
	 * call declared on each class. The first such method that carries Blocking makes the operation
	 * blocking. The walk stops before Operation itself.
	 */
	private boolean isBlocking(Operation<?> operation) {
		try {
			Class<?> c = operation.getClass();
			while (c != Operation.class) {
				try {
					Method m = c.getDeclaredMethod("call");
					if (m.isAnnotationPresent(Blocking.class)) {
						return true;
					}
				} catch (NoSuchMethodException e) {
				}
				c = c.getSuperclass();
			}
			return false;
		} catch (SecurityException e) {
			throw Throwables.propagate(e);
		}
	}
}
