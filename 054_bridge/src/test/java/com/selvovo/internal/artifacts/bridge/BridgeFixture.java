package com.selvovo.internal.artifacts.bridge;

import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.test.MemoryConnector;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.spi.RepositoryConnectorDescriptor;

/**
 * The bridge as Mylyn reaches it: the contributor's descriptor for a connector, by default the SDK's in-memory test
 * connector. Outside the
 * platform the bridge bundle has no state location, so the process-wide registry is built by the provider's own
 * code with its persistent cache in a temporary folder.
 */
final class BridgeFixture {

	static BridgeRepositoryConnector connector() throws Exception {
		return connector(MemoryConnector.KIND);
	}

	static synchronized BridgeRepositoryConnector connector(String kind) throws Exception {
		Field registry = BridgeConnectorRegistryProvider.class.getDeclaredField("connectorRegistry");
		registry.setAccessible(true);
		if (registry.get(null) == null) {
			File cache = Files.createTempDirectory("bridge-cache").toFile();
			ConnectorRegistry created = new BridgeConnectorRegistryProvider() {
				@Override
				protected File getCacheLocation() {
					return cache;
				}

				@Override
				protected File getInstallDirectory() {
					// an install folder without a connectors folder
					return cache;
				}
			}.createConnectorRegistry();
			registry.set(null, created);
		}
		for (RepositoryConnectorDescriptor descriptor : new BridgeRepositoryConnectorContributor().getDescriptors()) {
			BridgeRepositoryConnector connector = (BridgeRepositoryConnector) descriptor.createRepositoryConnector();
			if (kind.equals(connector.getConnectorKind())) {
				return connector;
			}
		}
		throw new AssertionError("no descriptor for " + kind);
	}

	static TaskRepository repository(String user) {
		TaskRepository repository = new TaskRepository(MemoryConnector.KIND, "http://localhost/memory");
		// as the repository settings page does
		repository.setProperty(RepositoryFields.ID.getIdentity(), "memory-" + user);
		repository.setProperty("com.selvovo.artifacts.bridge.repository."
				+ MemoryConnector.RepositorySchema.USERNAME.getIdentity(), user);
		return repository;
	}

	private BridgeFixture() {
	}
}
