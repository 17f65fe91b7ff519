/*
 * Implements the authenticator contract by resolving operation classes that a subclass registers
 * once in a lazily built binder. Each operation is created through a Guice child injector that
 * supplies the repository, the scope or the state provider, plus a no-op request throttle.
 * Authentication schemas are cached per binding, repository and scope, and invalidateCache empties
 * that cache. Errors from operations are translated into ConnectorException or
 * AuthenticationFailedException types. The parent injector must be injected before any method that
 * creates an operation is called.
 */
package com.selvovo.artifacts.authentication.spi;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.EntityAttributeCopier;
import com.selvovo.artifacts.authentication.AuthenticationInterceptor;
import com.selvovo.artifacts.authentication.AuthenticationInterceptorContext;
import com.selvovo.artifacts.authentication.AuthenticationSchemaScope;
import com.selvovo.artifacts.authentication.AuthenticationSettingsBuilder;
import com.selvovo.artifacts.authentication.AuthenticationSettingsFields;
import com.selvovo.artifacts.authentication.Authenticator;
import com.selvovo.artifacts.authentication.AuthenticatorException;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.InsecureRepositoryConnectionException;
import com.selvovo.artifacts.exceptions.ProxyAuthenticationFailedException;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.CacheKey;
import com.selvovo.artifacts.spi.authentication.AuthenticationState;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.schema.Schemas;
import com.selvovo.internal.artifacts.authentication.DefaultAuthenticationSchemaScope;
import com.selvovo.internal.artifacts.authentication.DefaultAuthenticationSettingsBuilder;
import com.selvovo.internal.artifacts.cache.CacheKeys;
import com.selvovo.internal.artifacts.operation.EntityPreconditions;
import com.selvovo.internal.artifacts.operation.Exceptions;
import com.selvovo.internal.artifacts.throttling.NoOpRequestThrottle;
import com.selvovo.internal.artifacts.throttling.RequestThrottle;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * An authenticator requires a {@link Schema} to describe the authentication settings and can authenticate a user/client
 * with the extenal repository if the caller supplies a {@link ArtifactRepository} composed with those settings.
 */
public abstract class AbstractAuthenticator implements Authenticator {

	/**
	 * Anchored at both ends, so the whole id must match: "basic.v2" passes, while "basic-v2" or an
	 * id containing a space is rejected by the constructor.
	 */
	private static final Pattern VALID_AUTHENTICATOR_ID_PATTERN = Pattern.compile("^[a-zA-Z0-9\\.]+$");

	/**
	 * An entry is dropped after 30 minutes without access or 60 minutes after loading, whichever
	 * comes first, and at most 10 schemas are held at once.
	 */
	private final Cache<CacheKey, Schema> operationCache = CacheBuilder.newBuilder().expireAfterAccess(30,
			TimeUnit.MINUTES).expireAfterWrite(60, TimeUnit.MINUTES).initialCapacity(2).maximumSize(10).build();

	/**
	 * Field-injected, so it is null until Guice injects this instance; every method that builds an
	 * operation dereferences it.
	 */
	@Inject
	private Injector parentInjector;

	private final String id;

	private final String label;

	/**
	 * Created on the first getBinder call and never replaced afterwards.
	 */
	@Nullable
	private AuthenticatorOperationBinder binder;

	/**
	 * Guards the lazy creation of binder so that bindAuthentication runs only once, even with
	 * concurrent first calls.
	 */
	private final Object binderLock = new Object();

	/**
	 * Initialize a new AbstractAuthenticator
	 * 
	 * @param id
	 *            the id, must be non-empty and only contain characters from the set [a-zA-Z0-9.]
	 * @param label
	 *            the label, must be non-empty
	 */
	protected AbstractAuthenticator(String id, String label) {
		// Null or empty values are rejected before the pattern check, so the matcher never
		// receives null.
		Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "Must provide an id");
		Preconditions.checkArgument(!Strings.isNullOrEmpty(label), "Must provide a label");
		Preconditions
		.checkArgument(VALID_AUTHENTICATOR_ID_PATTERN.matcher(id).matches(),
				"Authenticator id must only contain characters from the set [a-zA-Z0-9.]");

		this.id = id;
		this.label = label;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getLabel() {
		return label;
	}

	/**
	 * Subclasses override this method to bind the operations to implementation classes
	 * 
	 * @param binder
	 *            the binder
	 */
	protected abstract void bindAuthentication(AuthenticatorOperationBinder binder);

	@Override
	public AuthenticationSchemaScope getAuthenticationSchemaScope() {
		Class<? extends DefineAuthenticationSchemaScope> binding = getBinder().getBinding(
				DefineAuthenticationSchemaScope.class);
		// An unbound scope operation is allowed and yields a scope whose schema has no fields.
		if (binding == null) {
			// Create an empty schema
			return new DefaultAuthenticationSchemaScope(Schemas.schemaWithFields());
		}
		// Uses the parent injector directly because the scope operation takes no repository or
		// scope.
		return perform(parentInjector, binding);
	}

	@Override
	public Schema getAuthenticationSchema(final ArtifactRepository repository, final AuthenticationSchemaScope scope) {
		Preconditions.checkNotNull(repository, "Must provide a repository");
		EntityPreconditions.validateEntity(scope);
		final Class<? extends DefineAuthenticationSchema> binding = getAuthenticationSchemaBinding();
		// The binding class is part of the key, so schemas from different operation classes never
		// collide even for the same repository and scope.
		CacheKey key = CacheKeys.of(binding, repository, scope);
		try {
			return operationCache.get(key, new Callable<Schema>() {

				@Override
				public Schema call() throws Exception {
					return fetchAuthenticationSchema(repository, scope, binding);
				}
			});
		} catch (ExecutionException | UncheckedExecutionException e) {
			// The loader's exceptions arrive wrapped by the cache. Unchecked causes are rethrown
			// unchanged, and checked ones are wrapped in a ConnectorException.
			Throwable cause = e.getCause();
			Throwables.throwIfUnchecked(cause);
			throw new ConnectorException("Failed to retrieve schema", cause);
		}
	}

	private Class<? extends DefineAuthenticationSchema> getAuthenticationSchemaBinding() {
		Class<? extends DefineAuthenticationSchema> binding = getBinder()
				.getBinding(DefineAuthenticationSchema.class);
		Preconditions.checkState(binding != null, "DefineAuthenticationSchema must be bound");
		return binding;
	}

	private Schema fetchAuthenticationSchema(final ArtifactRepository repository,
			final AuthenticationSchemaScope scope, final Class<? extends DefineAuthenticationSchema> binding) {
		// Runs only on a cache miss and builds a fresh child injector each time, so the bound
		// repository and scope are the ones from this call.
		Injector injector = parentInjector.createChildInjector(new AbstractModule() {
			@Override
			protected void configure() {
				bind(AuthenticationSchemaScope.class).toInstance(scope);
				bind(ArtifactRepository.class).toInstance(repository);
				bind(RequestThrottle.class).to(NoOpRequestThrottle.class);
			}
		});
		return perform(injector, binding);
	}

	@Nullable
	@Override
	public AuthenticationInterceptor getInterceptor(final AuthenticationInterceptorContext context) {
		Preconditions.checkNotNull(context, "Must provide a context");

		// The interceptor is optional: null is returned when none is bound, otherwise a new
		// instance is built on every call.
		Class<? extends AuthenticationInterceptor> binding = getBinder().getBinding(AuthenticationInterceptor.class);
		if (binding != null) {
			Injector injector = parentInjector.createChildInjector(new AbstractModule() {
				@Override
				protected void configure() {
					bind(ArtifactRepository.class).toInstance(context.getArtifactRepository());
					bind(AuthenticationStateProvider.class).toInstance(context.getAuthenticationStateProvider());
					bind(RequestThrottle.class).to(NoOpRequestThrottle.class);
				}
			});
			return injector.getInstance(binding);
		} else {
			return null;
		}
	}

	@Override
	public AuthenticationSettingsBuilder newAuthenticationSettingsBuilder(final ArtifactRepository repository,
			final AuthenticationSchemaScope scope) {
		// Goes through the schema cache, and so gets its validation and its ConnectorException
		// wrapping.
		Schema schema = getAuthenticationSchema(repository, scope);
		DefaultAuthenticationSettingsBuilder builder = new DefaultAuthenticationSettingsBuilder(schema);

		// id
		builder.setAttribute(AuthenticationSettingsFields.AUTHENTICATOR_ID, getId());

		// copy scope fields
		EntityAttributeCopier.from(scope).to(builder).equivalentFieldsOnly().copy();

		return builder;
	}

	/**
	 * When PerformAuthentication is unbound, the IllegalStateException is thrown before the try,
	 * so it is not turned into an AuthenticationFailedException.
	 */
	public AuthenticationState authenticate(final ArtifactRepository repository) throws ConnectorException {
		final Class<? extends PerformAuthentication> binding = getBinder().getBinding(PerformAuthentication.class);
		Preconditions.checkState(binding != null, "PerformAuthentication must be bound");

		try {
			// Use a child injector to provide the ArtifactRepository to the PerformAuthentication operation, and the
			// parent injector to provide other instances.
			return performAuthentication(repository, binding);
		} catch (ConnectorException e) {
			// Proxy failures, authentication failures and insecure connections keep their own
			// types, and temporary failures are also rethrown unwrapped. Any other
			// ConnectorException is wrapped in an AuthenticationFailedException built from the
			// original exception.
			ConnectorException exception = Exceptions.unwrap(e);
			Throwables.throwIfInstanceOf(exception, ProxyAuthenticationFailedException.class);
			Throwables.throwIfInstanceOf(exception, AuthenticationFailedException.class);
			Throwables.throwIfInstanceOf(exception, InsecureRepositoryConnectionException.class);

			if (exception.isTemporaryFailure()) {
				// Don't wrap temporary failures with AuthenticationFailedExceptions
				throw exception;
			} else {
				throw new AuthenticationFailedException(e.getMessage(), e);
			}
		} catch (Exception e) {
			// Covers checked exceptions and runtime errors from the operation, such as Guice
			// provisioning failures.
			throw new AuthenticationFailedException(e.getMessage(), e);
		}

	}

	/**
	 * The child injector supplies the repository that PerformAuthentication receives by field
	 * injection. Anything else the operation needs is resolved from the parent injector.
	 */
	AuthenticationState performAuthentication(final ArtifactRepository repository,
			Class<? extends PerformAuthentication> binding) throws Exception {
		Injector injector = parentInjector.createChildInjector(new AbstractModule() {
			@Override
			protected void configure() {
				bind(ArtifactRepository.class).toInstance(repository);
				bind(RequestThrottle.class).to(NoOpRequestThrottle.class);
			}
		});
		PerformAuthentication authentication = injector.getInstance(binding);
		return authentication.call();
	}

	/**
	 * Discard all of the cached information from the backing repository for this authentication.
	 * 
	 */
	public void invalidateCache() {
		operationCache.invalidateAll();
	}

	// ------- Private methods ---------

	@SuppressWarnings("unchecked")
	private <T> T perform(Injector injector, Class<? extends AuthenticatorOperation<T>> binding) {
		// A ConnectorException propagates as is. Every other exception, checked or unchecked, is
		// wrapped in an AuthenticatorException.
		try {
			// The binding's type parameter fixes T.
			return injector.getInstance(binding).call();
		} catch (Exception e) {
			Throwables.throwIfInstanceOf(e, ConnectorException.class);
			throw new AuthenticatorException(e);
		}
	}

	private AuthenticatorOperationBinder getBinder() {
		synchronized (binderLock) {
			// The subclass hook runs while the lock is held, so the other methods never see a
			// partly filled binder.
			if (binder == null) {
				binder = new AuthenticatorOperationBinder();
				bindAuthentication(binder);
			}
			return Preconditions.checkNotNull(binder);
		}
	}

	// -------- Object methods ---------

	@Override
	public int hashCode() {
		// Hashes the id only, which matches equals.
		return Objects.hashCode(id);
	}

	@Override
	public boolean equals(@Nullable Object object) {
		// Equality is by id alone, so two authenticators of different subclasses with the same id
		// are equal.
		if (object instanceof AbstractAuthenticator) {
			AbstractAuthenticator that = (AbstractAuthenticator) object;
			return Objects.equal(this.id, that.id);
		}
		return false;
	}

}
