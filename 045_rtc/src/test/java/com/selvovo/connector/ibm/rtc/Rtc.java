package com.selvovo.connector.ibm.rtc;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.stubs.jazz.ccm.JazzCcmStandIn;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;

/**
 * Shared set-up of the tests: the registry finds the connector from its services file, and its repository points at
 * the Jazz CCM stand-in on a loopback port, holding projects "Alpha" and "Beta".
 */
final class Rtc implements AutoCloseable {

	final JazzCcmStandIn server;

	final ArtifactConnector connector = ConnectorRegistry.newRegistry().getConnector("com.selvovo.connector.ibm.rtc");

	Rtc(String version) {
		try {
			server = new JazzCcmStandIn(version);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.addUser("mona", "Mona Lisa", "secret");
		server.addProject("Alpha");
		server.addProject("Beta");
	}

	ArtifactRepository repository(String username, String password) {
		return ArtifactRepository.builder(connector).allowInsecureConnections(true).location(URI.create(server.getUrl()))
				.username(username).password(password).create();
	}

	ArtifactService service() {
		return connector.getArtifactService(repository("mona", "secret"));
	}

	@Override
	public void close() {
		server.close();
	}
}
