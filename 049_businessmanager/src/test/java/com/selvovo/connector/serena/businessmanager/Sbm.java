package com.selvovo.connector.serena.businessmanager;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.stubs.sbm.SbmServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;

/**
 * Shared set-up of the tests: the registry finds the connector from its services file, and its repository points at
 * the SBM stand-in on a loopback port, holding solution "Issues" with table "Bugs", project "Alpha" and a report.
 */
final class Sbm implements AutoCloseable {

	final SbmServer server;

	final ArtifactConnector connector = ConnectorRegistry.newRegistry()
			.getConnector("com.selvovo.connector.serena.businessmanager");

	final long solution, table, project, report;

	Sbm() {
		try {
			server = SbmServer.start();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.setHyphenatedNames(true);
		server.addUser("ann", "secret", "Ann Smith");
		server.addUser("bob", "pass", "Bob Jones");
		solution = server.addSolution("Issues");
		table = server.addTable(solution, "UBG_BUGS", "Bugs");
		server.setItemPrefix(table, "BUG");
		server.addField(table, "PRIORITY", "Priority", SbmServer.SELECTION, 0, 0);
		server.addOption(table, "PRIORITY", "High");
		server.addOption(table, "PRIORITY", "Low");
		project = server.addProject(table, "Alpha");
		report = server.addReport("All bugs", project, null, null);
		server.addTransition(table, "Start", "In Progress");
	}

	ArtifactRepository repository(String username, String password) {
		return ArtifactRepository.builder(connector).allowInsecureConnections(true)
				.location(URI.create(server.getUrl())).username(username).password(password).create();
	}

	ArtifactService service() {
		return connector.getArtifactService(repository("ann", "secret"));
	}

	@Override
	public void close() {
		server.close();
	}
}
