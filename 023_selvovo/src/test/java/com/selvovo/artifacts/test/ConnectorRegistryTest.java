/*
 * Checks that a default registry finds the memory connector, returns it by kind with a matching
 * getKind, and lists it among its connectors. It also checks that an unknown kind raises
 * UnrecognizedConnectorKindException.
 */
package com.selvovo.artifacts.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.exceptions.UnrecognizedConnectorKindException;
import com.selvovo.artifacts.registry.ConnectorRegistry;

import org.junit.Test;

public class ConnectorRegistryTest {

	@Test
	public void findsConnectorsFromServicesFileAndLooksThemUpByKind() {
		ConnectorRegistry registry = ConnectorRegistry.newRegistry();
		ArtifactConnector connector = registry.getConnector(MemoryConnector.KIND);
		assertTrue(connector instanceof MemoryConnector);
		assertEquals(MemoryConnector.KIND, connector.getKind());
		assertTrue(registry.getConnectors().contains(connector));
	}

	@Test(expected = UnrecognizedConnectorKindException.class)
	public void unknownKindIsRefused() {
		ConnectorRegistry.newRegistry().getConnector("no.such.kind");
	}
}
