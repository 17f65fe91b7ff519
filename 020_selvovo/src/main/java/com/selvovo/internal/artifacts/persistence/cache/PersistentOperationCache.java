package com.selvovo.internal.artifacts.persistence.cache;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Throwables;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.cache.OperationCache;
import com.selvovo.artifacts.cache.OperationValueLoader;
import com.selvovo.artifacts.serialization.CacheKeySerializer;
import com.selvovo.artifacts.spi.CacheKey;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.internal.artifacts.cache.ArtifactRepositoryCacheKey;
import com.selvovo.internal.artifacts.serialization.GsonBuilderFactory;

import java.io.File;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link OperationCache} that:
 * <ul>
 * <li>Caches results of {@link ListFieldOptionsOperation}s.</li>
 * <li>Stores all cached values for a fixed time, as specified by {@link #getTimeToLiveInMillis()}</li>
 * <li>Stores cached values on disk in a database that is cleared when upgrading to a new version of artifacts.</li>
 * </ul>
 */
public class PersistentOperationCache implements OperationCache {

	/* package */static final String STORAGE_VERSION = calculateStorageVersion();

	private final LuceneKeyValueStore store;
	private final long timeToLiveInMillis;
	private final Logger logger;

	public PersistentOperationCache(File dataFolder, long timeToLiveValue, TimeUnit timeToLiveUnits) {
		this(dataFolder, timeToLiveValue, timeToLiveUnits, LoggerFactory.getLogger(PersistentOperationCache.class));
	}

	/**
	 * Uses the package's Implementation-Version; without one, the current time is used, so every
	 * class load gets a new version and the store is cleared on construction.
	 */
	private static String calculateStorageVersion() {
		String version = PersistentOperationCache.class.getPackage().getImplementationVersion();
		if (version == null) {
			version = Long.toString(System.currentTimeMillis());
		}

		return version;
	}

	/* package */PersistentOperationCache(File dataFolder, long timeToLiveValue, TimeUnit timeToLiveUnits,
			Logger logger) {
		this(createKeyValueStore(dataFolder), timeToLiveValue, timeToLiveUnits, logger);
	}

	private static LuceneKeyValueStore createKeyValueStore(File dataFolder) {
		checkNotNull(dataFolder, "Must provide a data folder");
		checkArgument(dataFolder.isDirectory(), "dataFolder must be a folder, not a file: %s", dataFolder);
		return new LuceneKeyValueStore(dataFolder, STORAGE_VERSION);
	}

	/* package */PersistentOperationCache(LuceneKeyValueStore keyValueStore, long timeToLiveValue,
			TimeUnit timeToLiveUnits, Logger logger) {
		this.store = checkNotNull(keyValueStore, "Must provide a key value store");
		this.logger = checkNotNull(logger);
		checkNotNull(timeToLiveUnits, "Must provide time to live units");
		checkArgument(timeToLiveValue > 0, "time to live value must be positive");
		// E.g. 24 hours becomes 86,400,000 ms; TimeUnit.convert saturates at Long.MAX_VALUE
		// instead of overflowing.
		this.timeToLiveInMillis = TimeUnit.MILLISECONDS.convert(timeToLiveValue, timeToLiveUnits);
	}

	public long getTimeToLiveInMillis() {
		return timeToLiveInMillis;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@NonNull
	public <T> T get(@Nullable ArtifactRepository repository, CacheKey key, OperationValueLoader<T> valueLoader)
			throws ExecutionException {
		T value = null;
		// The loading source is the operation class. Only operations whose result is serializable
		// go through the store; everything else calls the loader directly.
		Class<?> operation = valueLoader.getLoadingSource();
		if (isResultSerializable(operation)) {
			value = loadViaCache(repository, key, valueLoader, operation);
		}

		// Also reached when a cached load yields null, in which case the loader is called again.
		if (value == null) {
			value = getValueChecked(valueLoader);
		}

		return value;
	}

	private <T> T getValueChecked(OperationValueLoader<T> valueLoader) throws ExecutionException {
		try {
			return valueLoader.load();
		} catch (Exception e) {
			// Every loader failure becomes an ExecutionException carrying it, as the other caches
			// of a multi-level cache report it.
			throw new ExecutionException(e);
		}
	}

	protected <T> T loadViaCache(@Nullable ArtifactRepository repository, CacheKey key,
			final OperationValueLoader<T> valueLoader, final Class<?> operation) throws ExecutionException {
		try {
			final String repositoryKey = serializeKey(repository);
			final String cacheKey = serializeKey(key);

			LuceneKeyValueStore.Entry entry = store.get(repositoryKey, cacheKey);
			// Missing, expired or unreadable entries are reloaded and overwritten.
			if (null != entry && !isExpired(entry)) {
				try {
					return deserialize(entry.getValue(), operation);
				} catch (RuntimeException e) {
					logger.trace(MessageFormat.format("Cannot deserialize value of type {0}",
							getValueType(operation).getName()), e);
					// Fall through to store a new value
				}
			}

			return loadAndStoreValue(repositoryKey, cacheKey, valueLoader);
		} catch (RuntimeException e) {
			throw new UncheckedExecutionException(e);
		}

	}

	/**
	 * @return Whether or not the given data transfer object is expired, i.e. it has a timestamp earlier than
	 *         <code>timeToLive</code> time units before the current time.
	 */
	/* package */boolean isExpired(LuceneKeyValueStore.Entry entry) {
		long expiry = System.currentTimeMillis() - timeToLiveInMillis;
		// An entry exactly timeToLive old counts as expired, e.g. with 1000 ms, an entry written
		// at t=5000 expires at t=6000.
		if (entry.getTimestampInMillis() <= expiry) {
			return true;
		}
		return false;
	}

	private <T> T loadAndStoreValue(final String repositoryKey, final String cacheKey,
			final OperationValueLoader<T> valueLoader) throws ExecutionException {
		try {
			T value = valueLoader.load();
			String serializedValue = serialize(value);
			store.put(repositoryKey, cacheKey, serializedValue);

			return value;
		} catch (Exception e) {
			throw new ExecutionException(e);
		}
	}

	/**
	 * @return Whether or not the result for the given operation is serializable.
	 */
	/* package */boolean isResultSerializable(Class<?> operation) {
		// Only ListFieldOptionsOperation results are written to the store.
		return ListFieldOptionsOperation.class.isAssignableFrom(operation);
	}

	/* package */String serializeKey(@Nullable ArtifactRepository repository) {
		if (repository == null) {
			// All repository-less entries share this one key, so invalidate(null) clears them
			// together.
			return "null-repository";
		}
		CacheKey cacheKey = new ArtifactRepositoryCacheKey(repository);
		return CacheKeySerializer.instance().serialize(cacheKey);
	}

	private String serializeKey(CacheKey cacheKey) {
		return CacheKeySerializer.instance().serialize(cacheKey);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void invalidate(@Nullable ArtifactRepository repository) {
		store.invalidate(serializeKey(repository));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isPresent(@Nullable ArtifactRepository repository, CacheKey key) {
		LuceneKeyValueStore.Entry entry = store.get(serializeKey(repository), serializeKey(key));
		return entry != null && !isExpired(entry);
	}

	/**
	 * The store keeps keys only in serialized form, so the values cannot be matched against them: every entry of
	 * the repository is invalidated.
	 */
	@Override
	public void invalidate(@Nullable ArtifactRepository repository, Object... objects) {
		invalidate(repository);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void invalidateAll() {
		store.invalidateAll();
	}

	private String serialize(Object value) {
		// Values are stored as JSON produced by Gson.
		return GsonBuilderFactory.builder().create().toJson(value);
	}

	/* package */<T> T deserialize(String value, Class<?> operation) {
		return GsonBuilderFactory.builder().create().fromJson(value, getValueType(operation));
	}

	private <T> Class<T> getValueType(Class<?> operation) {
		try {
			// The type comes from the operation class's public no-argument call(); only its raw
			// Class reaches Gson, so type arguments of a generic result are not.
			Method callMethod = operation.getMethod("call");
			@SuppressWarnings("unchecked")
			Class<T> returnType = (Class<T>) callMethod.getReturnType();
			return returnType;
		} catch (SecurityException e) {
			throw Throwables.propagate(e);
		} catch (NoSuchMethodException e) {
			throw Throwables.propagate(e);
		}
	}

}
