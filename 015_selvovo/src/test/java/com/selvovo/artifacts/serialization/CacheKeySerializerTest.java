/*
 * Checks that a repository's cache key serialises to a string built from the repository's
 * attribute values. The string must contain those values, be the same for two separately built
 * repositories with equal values, and differ when one attribute changes.
 */
package com.selvovo.artifacts.serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.test.MemoryConnector;
import com.selvovo.internal.artifacts.cache.ArtifactRepositoryCacheKey;

import java.net.URI;

import org.junit.Test;

public class CacheKeySerializerTest {

	private final ArtifactConnector connector = ConnectorRegistry.newRegistry().getConnector(MemoryConnector.KIND);

	/**
	 * Builds repositories on the in-memory connector that differ only by username, so the keys
	 * below can be compared on that one attribute.
	 */
	private ArtifactRepository repository(String user) {
		return ArtifactRepository.builder(connector).setAttribute(RepositoryFields.ID, "repo")
				.setAttribute(MemoryConnector.RepositorySchema.LOCATION, URI.create("http://localhost/memory"))
				.setAttribute(MemoryConnector.RepositorySchema.USERNAME, user).create();
	}

	/** Job: serialise cache keys for the persistent cache; a repository's key is its values. */
	@Test
	public void serializeRepositoryCacheKey() {
		CacheKeySerializer serializer = CacheKeySerializer.instance();
		String key = serializer.serialize(new ArtifactRepositoryCacheKey(repository("ann")));
		assertTrue(key, key.contains("ann") && key.contains("http://localhost/memory"));
		// A fresh repository with the same values must give the same string, so the key depends on
		// values, not object identity.
		assertEquals(key, serializer.serialize(new ArtifactRepositoryCacheKey(repository("ann"))));
		// Changing only the username from ann to bob must change the key.
		assertNotEquals(key, serializer.serialize(new ArtifactRepositoryCacheKey(repository("bob"))));
	}
}
