/*
 * Validates a data folder and a time to live, then builds a persistent operation cache from them.
 * The static builder method rejects a null, missing or non-directory folder. timeToLive may be
 * called repeatedly, with the last call winning, before create passes the folder, value and units
 * to the cache.
 */
package com.selvovo.artifacts.persistence.cache;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects;
import com.selvovo.artifacts.cache.CacheBuilder;
import com.selvovo.artifacts.cache.OperationCache;
import com.selvovo.internal.artifacts.persistence.cache.PersistentOperationCache;

import java.io.File;
import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

public class PersistentCacheBuilder extends CacheBuilder {

	private final File dataFolder;
	/**
	 * Without a timeToLive call, cached entries live 24 hours.
	 */
	private long timeToLiveValue = 24;
	private TimeUnit timeToLiveUnits = TimeUnit.HOURS;

	public static PersistentCacheBuilder builder(File dataFolder) {
		checkNotNull(dataFolder, "Must provide a dataFolder");
		checkArgument(dataFolder.exists(), "Data folder must exist: %s", dataFolder);
		checkArgument(dataFolder.isDirectory(), "Data folder must be a folder: %s", dataFolder);
		return new PersistentCacheBuilder(dataFolder);
	}

	private PersistentCacheBuilder(File dataFolder) {
		this.dataFolder = dataFolder;
	}

	public PersistentCacheBuilder timeToLive(long timeToLiveValue, TimeUnit timeToLiveUnits) {
		// Both checks run before any field changes, so a rejected call keeps the previous setting.
		checkArgument(timeToLiveValue > 0, "Time to live value must be positive");
		this.timeToLiveUnits = checkNotNull(timeToLiveUnits, "Must provide time to live units");
		this.timeToLiveValue = timeToLiveValue;
		return this;
	}

	@Override
	public OperationCache create() {
		return new PersistentOperationCache(dataFolder, timeToLiveValue, timeToLiveUnits);
	}

	@Override
	public String toString() {
		// Time to live is shown in whole seconds, so 24 hours shows as 86400 seconds, while 500
		// milliseconds truncates to 0.
		return MoreObjects.toStringHelper(getClass()).add("dataFolder", dataFolder)
				.add("timeToLive", MessageFormat.format("{0} seconds", TimeUnit.SECONDS.convert(timeToLiveValue,
						timeToLiveUnits))).toString();
	}

}
