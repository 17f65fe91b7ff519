package com.selvovo.artifacts.persistence.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.selvovo.artifacts.cache.OperationCache;
import com.selvovo.artifacts.cache.OperationValueLoader;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.spi.CacheKey;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.internal.artifacts.cache.CacheKeys;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PersistentCacheTest {

	/** The operation whose results the persistent cache keeps; only its class is used. */
	abstract static class ListPriorities extends ListFieldOptionsOperation {
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final CacheKey key = CacheKeys.of(ListPriorities.class);

	private final AtomicInteger loads = new AtomicInteger();

	private OperationValueLoader<Options> loader(String label) {
		return new OperationValueLoader<Options>(ListPriorities.class) {
			@Override
			public Options load() {
				loads.incrementAndGet();
				return Options.create(ValueWithLabel.create("1", label));
			}
		};
	}

	private OperationCache open(long timeToLive, TimeUnit unit) {
		return PersistentCacheBuilder.builder(folder.getRoot()).timeToLive(timeToLive, unit).create();
	}

	@Test
	public void storeCloseReopenAndReadBack_thenEvictPastTheTimeToLive() throws Exception {
		assertEquals("High", open(1, TimeUnit.HOURS).get(null, key, loader("High")).get(0).getLabel());

		// a new cache on the same folder reads the entry from disk: the loader isn't called
		assertEquals("High", open(1, TimeUnit.HOURS).get(null, key, loader("Low")).get(0).getLabel());
		assertEquals(1, loads.get());

		// past its time to live the entry is evicted and loaded again
		Thread.sleep(20);
		assertEquals("Low", open(10, TimeUnit.MILLISECONDS).get(null, key, loader("Low")).get(0).getLabel());
		assertEquals(2, loads.get());
	}

	/** A failing load reaches the caller as an ExecutionException carrying the failure, as from the memory cache. */
	@Test
	public void loaderFailureIsTheCauseOfTheExecutionException() {
		IllegalStateException failure = new IllegalStateException("server down");
		OperationValueLoader<Options> failing = new OperationValueLoader<Options>(ListPriorities.class) {
			@Override
			public Options load() {
				throw failure;
			}
		};
		try {
			open(1, TimeUnit.HOURS).get(null, key, failing);
			fail();
		} catch (ExecutionException e) {
			assertSame(failure, e.getCause());
		}
	}
}
