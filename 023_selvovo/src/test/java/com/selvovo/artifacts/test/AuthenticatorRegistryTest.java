/*
 * Builds an authenticator registry from the memory connector. It checks that the registry holds
 * just the token authenticator, that this authenticator's schema for a repository has the token
 * field, and that the connector returns the same instance by id.
 */
package com.selvovo.artifacts.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.authentication.Authenticator;
import com.selvovo.artifacts.spi.AbstractArtifactConnector;
import com.selvovo.internal.artifacts.authentication.AuthenticatorRegistry;
import com.selvovo.metrics.noop.NoOpMetricsService;

import org.junit.Test;

public class AuthenticatorRegistryTest {

	@Test
	public void loadsConnectorAuthenticatorsAndDefinesTheirSchema() {
		ArtifactConnector connector = Memory.connector();
		AuthenticatorRegistry registry = AuthenticatorRegistry.newRegistry(new NoOpMetricsService(),
				(AbstractArtifactConnector) connector);
		Authenticator authenticator = registry.getAuthenticator(TokenAuthenticator.ID);
		assertTrue(authenticator instanceof TokenAuthenticator);
		// One, because the connector declares TokenAuthenticator as its only authenticator class.
		assertEquals(1, registry.getAuthenticators().size());

		assertTrue(authenticator.getAuthenticationSchema(Memory.repository(connector, "tester"),
				authenticator.getAuthenticationSchemaScope()).hasField(TokenAuthenticator.TokenSchema.TOKEN));
		assertEquals(authenticator, connector.getAuthenticatorById(TokenAuthenticator.ID));
	}
}
