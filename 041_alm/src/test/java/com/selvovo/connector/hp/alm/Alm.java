/*
 * Builds the shared fixture for the ALM connector tests: an AlmServer for one domain and project,
 * seeded with two users, two lookup lists, defect, requirement and release fields, and two
 * requirement types, then started; close stops it. The repository helpers point the connector at
 * the server's location with basic or API-key sign-in and a comment strategy. The scope helpers
 * pick the type and subtype from the options the connector lists, so those options must include
 * the requested IDs. The field helpers find a field of a schema by its physical name.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.authentication.Authenticator;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.authentication.HpAlmApiKeyAuthenticationSchema;
import com.selvovo.connector.hp.alm.comments.HpAlmCommentStrategies;
import com.selvovo.connector.hp.alm.crud.HpAlmArtifactSchemaScope;
import com.selvovo.stubs.alm.AlmServer;
import com.selvovo.stubs.alm.AlmServer.FieldDef;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Shared set-up of the tests: the registry finds the connector from its services file, and its repository points at
 * the ALM stand-in on a loopback port, holding domain DEFAULT with project DEMO, two users and the defect fields.
 */
final class Alm implements AutoCloseable {

	/**
	 * The connector id is kept in a constant so the registry lookup and any test that needs the
	 * kind use the same string.
	 */
	static final String KIND = "com.selvovo.connector.hp.alm";

	final AlmServer server;

	final ArtifactConnector connector = ConnectorRegistry.newRegistry().getConnector(KIND);

	Alm() {
		try {
			server = new AlmServer("DEFAULT", "DEMO");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.addUser("alice", "secret", "Alice Smith");
		server.addUser("bob", "beep", "Bob Jones");
		// The number given to addList is the list ID that a LookupList field names in its
		// FieldDef: severity and priority use list 1, and status uses list 2.
		server.addList(1, "Severity", "1-Low", "2-Medium", "3-High");
		// Each field is registered under an entity type with its physical column name first. That
		// physical name is what field() looks up through getFieldByIdentity.
		server.addField("defect", new FieldDef("BG_BUG_ID", "id", "Defect ID", "Number", null, false, false));
		server.addList(2, "Bug Status", "New", "Open", "Closed");
		server.addField("defect", new FieldDef("BG_STATUS", "status", "Status", "LookupList", 2L, false, true));
		server.addField("defect", new FieldDef("BG_SUMMARY", "name", "Summary", "String", null, true, true));
		server.addField("defect", new FieldDef("BG_SEVERITY", "severity", "Severity", "LookupList", 1L, false, true));
		server.addField("defect", new FieldDef("BG_DESCRIPTION", "description", "Description", "Memo", null, false, true));
		server.addField("defect", new FieldDef("BG_DEV_COMMENTS", "dev-comments", "Comments", "Memo", null, false, true));
		server.addField("defect", new FieldDef("BG_RESPONSIBLE", "owner", "Assigned To", "UsersList", null, false, true));
		server.addField("defect", new FieldDef("BG_DETECTION_DATE", "creation-time", "Detected on Date", "Date", null, false, false));
		server.addField("defect", new FieldDef("BG_VTS", "last-modified", "Modified", "DateTime", null, false, false));
		server.addField("defect", new FieldDef("BG_BUG_VER_STAMP", "ver-stamp", "Version Stamp", "Number", null, false, false));
		server.addRequirementType("Folder", 1);
		server.addRequirementType("Functional", 3);
		server.addField("requirement", new FieldDef("RQ_REQ_ID", "id", "Req ID", "Number", null, false, false));
		server.addField("requirement", new FieldDef("RQ_REQ_NAME", "name", "Name", "String", null, true, true));
		server.addField("requirement", new FieldDef("RQ_REQ_PRIORITY", "priority", "Priority", "LookupList", 1L, false, true));
		server.addField("requirement", new FieldDef("RQ_REQ_COMMENT", "description", "Description", "Memo", null, false, true));
		server.addField("requirement", new FieldDef("RQ_DEV_COMMENTS", "comments", "Comments", "Memo", null, false, true));
		server.addField("requirement", new FieldDef("RQ_FATHER_ID", "parent-id", "Father ID", "Number", null, false, true));
		server.addField("requirement", new FieldDef("RQ_VTS", "last-modified", "Modified", "DateTime", null, false, false));
		server.addField("requirement", new FieldDef("RQ_REQ_VER_STAMP", "ver-stamp", "Version Stamp", "Number", null, false, false));
		server.addField("release", new FieldDef("REL_ID", "id", "Release ID", "Number", null, false, false));
		server.addField("release", new FieldDef("REL_NAME", "name", "Name", "String", null, true, true));
		// The server is started only after every user, list, field and requirement type has been
		// added.
		server.start();
	}

	String location() {
		// Only the part of the repository URL before the first semicolon is kept as the location;
		// a URL of the form base;rest becomes base, and a URL without a semicolon is kept whole.
		return server.getRepositoryUrl().split(";")[0];
	}

	ArtifactRepository repository(String username, String password) {
		// The two-argument form defaults to the STRICT comment strategy.
		return repository(username, password, HpAlmCommentStrategies.STRICT);
	}

	ArtifactRepository repository(String username, String password, ValueWithLabel commentStrategy) {
		return ArtifactRepository.builder(connector).allowInsecureConnections(true).location(location())
				.username(username).password(password)
				.setAttribute(HpAlmRepositorySchema.COMMENT_STRATEGY, commentStrategy).create();
	}

	/** A repository that signs in with an API key. */
	ArtifactRepository apiKeyRepository(String clientId, String secret) {
		// The API-key repository uses NO_COMMENTS. As with the GitHub token case, a plain
		// repository is built first so the authenticator can build its settings from it, and
		// copy() then adds those settings to a second repository.
		ArtifactRepository repository = ArtifactRepository.builder(connector).allowInsecureConnections(true)
				.location(location()).setAttribute(HpAlmRepositorySchema.COMMENT_STRATEGY, HpAlmCommentStrategies.NO_COMMENTS)
				.create();
		Authenticator authenticator = connector.getAuthenticatorById("com.selvovo.connector.hp.alm.authenticator.api.key");
		return repository.copy().authenticationSettings(authenticator
				.newAuthenticationSettingsBuilder(repository, authenticator.getAuthenticationSchemaScope())
				.setAttribute(HpAlmApiKeyAuthenticationSchema.CLIENT_ID, clientId)
				.setAttribute(HpAlmApiKeyAuthenticationSchema.API_KEY_SECRET, secret).create()).create();
	}

	ArtifactService service() {
		// Every artifact service signs in as the first user with basic credentials and the STRICT
		// comment strategy.
		return connector.getArtifactService(repository("alice", "secret"));
	}

	static ArtifactSchemaScope scope(ArtifactService service, String type) {
		// Without a subtype, the scope uses the option whose ID is none.
		return scope(service, type, "none");
	}

	static ArtifactSchemaScope scope(ArtifactService service, String type, String subtype) {
		ArtifactSchemaScope scope = service.getArtifactSchemaScope();
		scope.setAttribute(HpAlmArtifactSchemaScope.DOMAIN, ValueWithLabel.create("DEFAULT"));
		scope.setAttribute(HpAlmArtifactSchemaScope.PROJECT, ValueWithLabel.create("DEMO"));
		// Each listOptions call receives the scope as it is filled so far, so domain and project
		// are set before the types are listed, and the type before the subtypes.
		scope.setAttribute(HpAlmArtifactSchemaScope.TYPE, option(service.listOptions(scope, HpAlmArtifactSchemaScope.TYPE), type));
		scope.setAttribute(HpAlmArtifactSchemaScope.SUB_TYPE,
				option(service.listOptions(scope, HpAlmArtifactSchemaScope.SUB_TYPE), subtype));
		return scope;
	}

	/**
	 * Scans the options in order and returns the first whose ID equals the given one. A missing ID
	 * throws AssertionError with the ID in the message, so the test fails there and not later on a
	 * null.
	 */
	static ValueWithLabel option(Options options, String id) {
		for (ValueWithLabel option : options) {
			if (option.getId().equals(id)) {
				return option;
			}
		}
		throw new AssertionError("no option " + id);
	}

	/** The field of the entity's schema with the given ALM physical name. */
	static <V> Field<V> field(Entity entity, String physicalName) {
		return field(entity.getSchema(), physicalName);
	}

	@SuppressWarnings("unchecked")
	static <V> Field<V> field(Schema schema, String physicalName) {
		// The cast is unchecked, so the caller's V must match the field's real value type; if it
		// does not, a ClassCastException appears only where the value is used.
		return (Field<V>) schema.getFieldByIdentity(physicalName);
	}

	@Override
	public void close() {
		// stop() ends the server that the constructor started, so each test that uses
		// try-with-resources leaves no server behind.
		server.stop();
	}
}
