/*
 * Test fixture that starts a ClearQuestServer for repository cqrepo, fills it with databases,
 * users and record types, and hands out repositories and services bound to it. The connector is
 * looked up by id in a new ConnectorRegistry. Tests create one fixture per method and close it,
 * which closes the server. The static helpers build the database value, type value and schema
 * scope that the tests share.
 */
package com.selvovo.connector.ibm.clearquest;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.stubs.clearquest.ClearQuestServer;
import com.selvovo.stubs.clearquest.ClearQuestServer.Kind;
import com.selvovo.stubs.clearquest.ClearQuestServer.RecordType;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Shared set-up of the tests: the registry finds the connector from its services file, and its repository points at
 * the ClearQuest stand-in on a loopback port, holding database SAMPL with a Defect record type, a stateless Project
 * type and two users.
 */
final class ClearQuest implements AutoCloseable {

	/**
	 * The database all records are created in; TEST is added beside it so that the database
	 * options list two entries.
	 */
	static final String DB = "SAMPL";

	final ClearQuestServer server;

	final ArtifactConnector connector = ConnectorRegistry.newRegistry().getConnector("com.selvovo.connector.ibm.clearquest");

	/**
	 * The whole schema is built here before any test call. An IOException from creating the server
	 * is rethrown unchecked, so the final field is always assigned or construction fails.
	 */
	ClearQuest() {
		try {
			server = new ClearQuestServer("cqrepo");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.addDatabase(DB);
		server.addDatabase("TEST");
		server.addUser("admin", "Ada Admin", "admin@example.org", "secret");
		server.addUser("bob", "Bob Builder", "bob@example.org", "pw");
		// The true flag marks Project stateless; its two values are what the Project and Projects
		// references offer as options.
		server.addRecordType("Project", true).value("Apollo").value("Gemini");
		RecordType defect = server.addRecordType("Defect", false);
		defect.field("Headline", Kind.STRING).required();
		defect.field("Description", Kind.MULTILINE);
		defect.field("Estimate", Kind.INTEGER);
		defect.field("Due", Kind.DATE_TIME);
		defect.choice("Priority", "1-High", "2-Medium", "3-Low");
		defect.state("Submitted", "Opened", "Resolved");
		// The last argument of reference marks a list field: Owner, Parent and Project are single
		// values, while Children, Watchers and Projects are lists, as RepositoryAndSchemaTest
		// checks through component types.
		defect.reference("Owner", ClearQuestServer.USERS, false);
		defect.reference("Parent", "Defect", false);
		defect.reference("Project", "Project", false);
		defect.reference("Children", "Defect", true);
		defect.reference("Watchers", ClearQuestServer.USERS, true);
		defect.reference("Projects", "Project", true);
		defect.field("Attachments", Kind.ATTACHMENTS);
		// Open goes from Submitted to Opened and Resolve from Opened to Resolved; Modify has no
		// target state and is not listed as a transition.
		defect.action("Open", "CHANGE_STATE", "Opened", "Submitted");
		defect.action("Resolve", "CHANGE_STATE", "Resolved", "Opened");
		defect.action("Modify", "MODIFY", null);
	}

	/**
	 * Points the repository at the server's URI and allows insecure connections to it.
	 * ATTACHMENT_ID names the Defect field that holds attachments and must match the field added
	 * above.
	 */
	ArtifactRepository repository(String username, String password) {
		return ArtifactRepository.builder(connector).allowInsecureConnections(true).location(server.uri())
				.username(username).password(password).setAttribute(ClearQuestRepositorySchema.REPOSITORY, "cqrepo")
				.setAttribute(ClearQuestRepositorySchema.ATTACHMENT_ID, "Attachments").create();
	}

	/**
	 * Opens the service as admin, the login that records created by the tests report as their
	 * creator.
	 */
	ArtifactService service() {
		return connector.getArtifactService(repository("admin", "secret"));
	}

	static ValueWithLabel db() {
		return ValueWithLabel.create(DB);
	}

	static ValueWithLabel defect() {
		return ValueWithLabel.create("Defect", "Defect");
	}

	/**
	 * Takes a fresh scope from the service and sets the database and type on it; every record the
	 * tests create goes through this scope.
	 */
	static ArtifactSchemaScope scope(ArtifactService service) {
		ArtifactSchemaScope scope = service.getArtifactSchemaScope();
		scope.setAttribute(ClearQuestFieldTemplates.DB, db());
		scope.setAttribute(ArtifactFields.TYPE, defect());
		return scope;
	}

	@Override
	public void close() {
		server.close();
	}
}
