package com.selvovo.connector.versionone;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.versionone.schema.VersionOneFieldTemplates;
import com.selvovo.stubs.versionone.VersionOneServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;

/**
 * Shared set-up of the tests: the registry finds the connector from its services file, and its repository points at
 * the VersionOne stand-in on a loopback port, holding member "mona", project "Alpha" with a child "Alpha Web",
 * statuses and a theme.
 */
final class VersionOne implements AutoCloseable {

	final VersionOneServer server;

	final ArtifactConnector connector = ConnectorRegistry.newRegistry().getConnector("com.selvovo.connector.versionone");

	final String mona;

	final String alpha;

	final String alphaWeb;

	final String inProgress;

	VersionOne() {
		try {
			server = new VersionOneServer("19.0.3.29");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		mona = server.addMember("mona", "Mona Lisa", "secret");
		server.addMember("hubot", "Hu Bot", "beep");
		alpha = server.create("Scope", Map.of("Name", List.of("Alpha")));
		alphaWeb = server.create("Scope", Map.of("Name", List.of("Alpha Web"), "Parent", List.of(alpha)));
		server.create("StoryStatus", Map.of("Name", List.of("Future"), "RollupState", List.of("Open")));
		inProgress = server.create("StoryStatus", Map.of("Name", List.of("In Progress"), "RollupState", List.of("Open")));
		server.create("Theme", Map.of("Name", List.of("Checkout"), "Scope", List.of(alpha)));
	}

	ArtifactRepository repository(String username, String password) {
		return ArtifactRepository.builder(connector).allowInsecureConnections(true).location(server.uri())
				.username(username).password(password).create();
	}

	ArtifactService service() {
		return connector.getArtifactService(repository("mona", "secret"));
	}

	static ArtifactSchemaScope scope(ArtifactService service, String type) {
		ArtifactSchemaScope scope = service.getArtifactSchemaScope();
		scope.setAttribute(ArtifactFields.TYPE, ValueWithLabel.create(type));
		return scope;
	}

	/** Creates an asset of the given type with the given name in the given project. */
	ArtifactHandle create(ArtifactService service, String type, String name, String project) {
		ArtifactWorkingCopy item = service.newArtifactWorkingCopy(scope(service, type));
		item.setAttribute(ArtifactFields.SUMMARY, name);
		item.setAttribute(VersionOneFieldTemplates.PROJECT, ContainerLink.newBuilder().id(project).summary(project).create());
		return service.createArtifact(item.toDelta());
	}

	/** The server's reference ("Story:1001") of a handle. */
	static String ref(ArtifactHandle handle) {
		return VersionOneArtifactUtil.getCombinedIdFromHandle(handle);
	}

	@Override
	public void close() {
		server.close();
	}
}
