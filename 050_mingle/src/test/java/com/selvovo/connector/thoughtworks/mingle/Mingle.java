/*
 * Builds the shared test fixture. Construction starts a MingleServer and seeds it with two users,
 * projects alpha and beta, the alpha properties, a team favourite and one Close transition; the
 * connector is found by id in a new registry. Tests then get repositories and services signed in
 * as a chosen user. Static helpers build a schema scope, create stories and look up custom fields
 * by property name. close shuts the server down, so tests open the fixture in try-with-resources.
 */
package com.selvovo.connector.thoughtworks.mingle;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.stubs.mingle.MingleServer;
import com.selvovo.stubs.mingle.MingleServer.Property;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;

/**
 * Shared set-up of the tests: the registry finds the connector from its services file, and its repository points at
 * the Mingle stand-in on a loopback port, holding project "alpha" with stories and bugs, their properties, a team
 * favourite and a transition.
 */
final class Mingle implements AutoCloseable {

	final MingleServer server;

	/**
	 * The connector is looked up by id in a fresh registry, and every repository and service this
	 * fixture hands out uses this same connector.
	 */
	final ArtifactConnector connector = ConnectorRegistry.newRegistry()
			.getConnector("com.selvovo.connector.thoughtworks.mingle");

	/**
	 * Holds the id the server returned for the Close transition, so TransitionsTest can compare it
	 * with the transition id the service reports.
	 */
	int close;

	Mingle(int pageSize) {
		// This is the default server version; RepositoryTest passes latest instead, which changes
		// whether murmurs are read with comments.
		this("12.2", pageSize);
	}

	Mingle(String version, int pageSize) {
		// The server constructor's IOException is rethrown unchecked, so test methods need no
		// throws clause.
		try {
			server = new MingleServer(version, pageSize);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.addUser("mona", "Mona Lisa", "secret");
		server.addUser("hubot", "Hu Bot", "beep");
		server.addProject("alpha", "Alpha", "Story", "Bug");
		server.addProject("beta", "Beta", "Story");
		// Status is managed with New, Open and Closed, and SchemaAndOptionsTest expects exactly
		// these as the Status options, in this order.
		server.addProperty("alpha", new Property("Status", "string", "Story", "Bug").managed("New", "Open", "Closed"));
		server.addProperty("alpha", new Property("Owner", "user", "Story", "Bug"));
		server.addProperty("alpha", new Property("Estimate", "numeric", "Story").anyNumber());
		// Resolution is transition-only, and SchemaAndOptionsTest expects the Story schema to mark
		// it read-only.
		server.addProperty("alpha", new Property("Resolution", "string", "Story", "Bug").managed("Fixed", "Wontfix")
				.transitionOnly());
		server.addProperty("alpha", new Property("Closing note", "string", "Story").transitionOnly());
		server.addFavorite("alpha", "Open stories", "Type is Story and Status is Open");
		// Close applies to stories whose Status is Open and sets Status to Closed. TransitionsTest
		// checks that Closing note is a required input; Owner is the other input listed.
		close = server.addTransition("alpha", "Close", "Story", Map.of("Status", "Open"), Map.of("Status", "Closed"),
				List.of("Closing note"), List.of("Owner"));
	}

	ArtifactRepository repository(String username, String password) {
		// The password is passed on as given, so RepositoryTest can build a repository with a
		// wrong password and expect validation to report an error.
		return ArtifactRepository.builder(connector).allowInsecureConnections(true).location(server.uri())
				.username(username).password(password).create();
	}

	ArtifactService service() {
		// Every service signs in as the first seeded user, whom CardsTest sees as the creator of
		// new cards.
		return connector.getArtifactService(repository("mona", "secret"));
	}

	static ArtifactSchemaScope scope(ArtifactService service, String cardType) {
		// The project is given with an id and a label, and the card type by its name alone; the
		// schema read from this scope depends on both, so Bug has no Estimate field.
		ArtifactSchemaScope scope = service.getArtifactSchemaScope();
		scope.setAttribute(ArtifactFields.PROJECT, ValueWithLabel.create("alpha", "Alpha"));
		scope.setAttribute(ArtifactFields.TYPE, ValueWithLabel.create(cardType));
		return scope;
	}

	/** Creates a story with the given name and status. */
	static ArtifactHandle story(ArtifactService service, String name, String status) {
		ArtifactWorkingCopy card = service.newArtifactWorkingCopy(scope(service, "Story"));
		card.setAttribute(ArtifactFields.SUMMARY, name);
		card.setAttribute(ArtifactFields.STATUS, ValueWithLabel.create(status));
		return service.createArtifact(card.toDelta());
	}

	/** The custom field of the entity's schema named after a Mingle property. */
	@SuppressWarnings("unchecked")
	static <V> Field<V> field(Entity entity, String property) {
		// The cast is unchecked, so a wrong V fails only later, when a value is read or set. The
		// lookup gives null for a property the card type lacks.
		return (Field<V>) entity.getSchema().getFieldByIdentity(property);
	}

	@Override
	public void close() {
		server.close();
	}
}
