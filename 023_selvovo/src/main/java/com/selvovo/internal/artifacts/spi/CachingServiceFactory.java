/*
 * Hands out repository, artifact, contributed and migration services, reusing a stored instance
 * when one exists and otherwise creating it through ConnectorServiceFactory. Every getter goes
 * through getViaCache. getViaCache derives a string key from the service class, the connector kind
 * and, when a repository is given, that repository's attribute values. It then asks a Guava cache
 * for the stored instance, or has the cache run the loader. Services stay until they are evicted
 * by size or age, or until invalidateCache clears them all.
 */
package com.selvovo.internal.artifacts.spi;

import com.google.common.base.Charsets;
import com.google.common.base.Throwables;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.RepositoryService;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.migration.MigrationService;
import com.selvovo.artifacts.spi.extension.ContributedService;
import com.selvovo.artifacts.spi.extension.ContributedServiceProvider;
import com.selvovo.internal.artifacts.binding.OperationBinding;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Factory for services that uses caching in order to avoid recreating services.
 * 
 */
public class CachingServiceFactory {

	/**
	 * Keys are murmur3 hashes built by getServiceCacheKey, and values are service instances of the
	 * class that the key was built from.
	 */
	private final Cache<String, Object> cache;
	private final ConnectorServiceFactory factory;
	private final ArtifactConnector connector;

	@Inject
	public CachingServiceFactory(ConnectorServiceFactory factory, ArtifactConnector connector) {
		// Both expiry rules apply: an entry idle for 12 hours is dropped, and even an entry in
		// constant use is dropped 24 hours after it was written. Beyond 100 entries the cache
		// evicts entries to stay within that bound.
		cache = CacheBuilder
		// expire entries that have not been accessed for a while
				.newBuilder().expireAfterAccess(12, TimeUnit.HOURS)
				.concurrencyLevel(10).initialCapacity(10)
				// caching at most 100 services
				.maximumSize(100)
				// guarantee freshness
				.expireAfterWrite(24, TimeUnit.HOURS)
				.build();
		this.factory = factory;
		this.connector = connector;
	}

	public RepositoryService getRepositoryService(final ArtifactRepository repository,
			final Supplier<Set<OperationBinding>> bindings) {
		// The bindings supplier runs only inside the loader, so on a cache hit it is never called
		// and the existing service keeps the bindings it was created with.
		return getViaCache(RepositoryService.class, repository, () -> factory.createRepositoryService(repository,
				bindings.get()));
	}

	public ArtifactService getArtifactService(final ArtifactRepository repository,
			final Supplier<Set<OperationBinding>> bindings) {
		return getViaCache(ArtifactService.class, repository, () -> factory.createArtifactService(repository,
				bindings.get()));
	}

	@SuppressWarnings("unchecked")
	public <S extends ContributedService> S getContributedService(final ArtifactService artifactService,
			final ArtifactRepository repository, final ContributedServiceProvider<S> serviceProvider) {

		// The key covers only the contributed service class and the repository, so a cached
		// instance keeps the executor built from whichever artifactService was passed on the first
		// miss.
		return getViaCache(serviceProvider.getContributedServiceClass(), repository,
				() -> factory.createContributedService(artifactService, repository, serviceProvider));

	}

	public MigrationService getMigrationService(final Supplier<Set<OperationBinding>> bindings) {
		// No repository goes into this key, so one migration service is shared for each connector
		// kind.
		return getViaCache(MigrationService.class, null, () -> factory.createMigrationService(bindings.get()));
	}

	public void invalidateCache() {
		cache.invalidateAll();
	}

	private <T> T getViaCache(Class<T> serviceClass, @Nullable ArtifactRepository repository, Callable<T> valueLoader) {
		String key = getServiceCacheKey(repository, serviceClass);
		try {
			// The unchecked cast holds because each key embeds the name of the class that its
			// loader produces.
			return (T) cache.get(key, valueLoader);
		} catch (UncheckedExecutionException e) {
			Throwable cause = e.getCause();
			// Unwrap unchecked exceptions from loader function and
			// propagate them as is.
			Throwables.throwIfUnchecked(cause);
			// no other option but to wrap in case of a checked exception
			throw new ConnectorException("Failed to get value from cache", cause);
		} catch (Exception e) {
			// Guava reports a checked exception from the loader as an ExecutionException, which
			// ends up here and is wrapped again.
			throw new ConnectorException("Failed to get value from cache", e);
		}
	}

	@Nullable
	private String getServiceCacheKey(@Nullable ArtifactRepository repository, Class<?> serviceClass) {
		// For example, two repositories whose fields hold identical values produce the same key
		// and share services, while changing any attribute value yields a new key and a fresh
		// service on the next call.
		Hasher hasher = Hashing.murmur3_128().newHasher();
		if (null != repository) {
			// Services can be repository specific
			putEntityHash(hasher, repository);
		}
		// We must incorporate the serviceClass in the hasher, since the same repository can map
		// to multiple services
		hasher.putString(serviceClass.getName(), Charsets.UTF_8);
		hasher.putString(connector.getKind(), Charsets.UTF_8);
		return hasher.hash().toString();
	}

	/**
	 * Hashes every schema field identity in schema order, plus the value of each non-empty field.
	 * Nested entity values are walked recursively, and all other values contribute their toString
	 * text.
	 */
	private void putEntityHash(final Hasher hasher, final Entity entity) {
		entity.getSchema().getFields().stream().forEach(f -> {
			hasher.putString(f.getIdentity(), Charsets.UTF_8);
			if (!entity.isAttributeEmpty(f)) {
				Object value = entity.getAttributeChecked(f);
				if (value instanceof Entity) {
					putEntityHash(hasher, (Entity) value);
				} else {
					hasher.putString(value.toString(), Charsets.UTF_8);
				}
			}
		});
	}
}
