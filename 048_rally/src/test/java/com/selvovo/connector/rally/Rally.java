/*
 * Builds one populated RallyServer per instance and wraps the connector calls that the tests
 * repeat. The constructor starts the server and seeds it in dependency order: users, the
 * workspace, projects that refer to it, types and their attributes, then flow states, an iteration
 * and a release that refer to both a project and the workspace. Tests reach the connector through
 * repository, apiKeyRepository or service, and build items with scope and create, which pick the
 * workspace and type from listed options as a user would. The instance owns the server, so each
 * test opens it in try-with-resources and close stops it.
 */
package com.selvovo.connector.rally;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.authentication.Authenticator;
import com.selvovo.connector.rally.authentication.RallyApiKeyAuthenticationSchema;
import com.selvovo.connector.rally.authentication.RallyApiKeyAuthenticator;
import com.selvovo.connector.rally.schema.RallyFields;
import com.selvovo.stubs.rally.RallyServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

/**
 * Shared set-up of the tests: the registry finds the connector from its services file, and its repository points at
 * the Rally stand-in on a loopback port, holding workspace "Main" with projects "Alpha" (child "Alpha Web") and
 * "Beta", user stories and defects with their attributes, an iteration, a release, a milestone and a tag.
 */
final class Rally implements AutoCloseable {

	/**
	 * Started by the constructor and stopped by close; every repository built here points at its
	 * uri.
	 */
	final RallyServer server;

	/**
	 * Resolved by connector id from a new registry; every repository and service in the tests is
	 * built from this one instance.
	 */
	final ArtifactConnector connector = ConnectorRegistry.newRegistry().getConnector("com.selvovo.connector.rally");

	/**
	 * Server id of the user that service signs in as; RepositoryTest issues an API key for this
	 * user.
	 */
	final long mona;

	final long workspace;

	final long alpha;

	final long alphaWeb;

	final long beta;

	/**
	 * Ids of the two work item types; the loop below gives both of them the same attribute set.
	 */
	final long story;

	final long defect;

	final long sprint;

	Rally() {
		try {
			server = new RallyServer();
		} catch (IOException e) {
			// Turning the failed start into an UncheckedIOException lets the final fields be set
			// in a plain constructor, so callers need no throws clause.
			throw new UncheckedIOException(e);
		}
		mona = server.addUser("mona@example.com", "Mona Lisa", "secret");
		// The second user is only present on the server; no field keeps its id.
		server.addUser("hubot@example.com", "Hu Bot", "beep");
		workspace = server.addWorkspace("Main");
		// Projects refer to the workspace through RallyServer.ref, so the workspace must exist
		// first; Alpha Web's Parent makes it the child that project options show as Alpha/Alpha
		// Web.
		alpha = server.create("Project", Map.of("Name", "Alpha", "State", "Open", "Workspace", RallyServer.ref(workspace)));
		alphaWeb = server.create("Project", Map.of("Name", "Alpha Web", "State", "Open", "Parent",
				RallyServer.ref(alpha), "Workspace", RallyServer.ref(workspace)));
		beta = server.create("Project", Map.of("Name", "Beta", "State", "Open", "Workspace", RallyServer.ref(workspace)));
		story = server.addType(workspace, "Hierarchical Requirement", "HierarchicalRequirement");
		defect = server.addType(workspace, "Defect", "Defect");
		// SchemaAndOptionsTest asserts that FormattedID is read-only and Name is required, which
		// matches the last two flags passed here: (false, true) and (true, false).
		for (long type : new long[] { story, defect }) {
			server.addAttribute(type, "ObjectID", "INTEGER", null, false, true);
			server.addAttribute(type, "FormattedID", "STRING", null, false, true);
			server.addAttribute(type, "Name", "STRING", null, true, false);
			server.addAttribute(type, "Description", "TEXT", null, false, false);
			server.addAttribute(type, "Owner", "OBJECT", "User", false, false);
			// The trailing strings are the allowed values, and ScheduleState options are expected
			// in exactly this order.
			server.addAttribute(type, "ScheduleState", "STRING", null, false, false, "Defined", "In-Progress",
					"Completed", "Accepted");
			server.addAttribute(type, "PlanEstimate", "QUANTITY", null, false, false);
			server.addAttribute(type, "Blocked", "BOOLEAN", null, false, false);
			server.addAttribute(type, "Tags", "COLLECTION", "ArtifactTagsType", false, false);
			server.addAttribute(type, "Iteration", "OBJECT", "Iteration", false, false);
			server.addAttribute(type, "Release", "OBJECT", "Release", false, false);
			server.addAttribute(type, "Milestones", "COLLECTION", "ArtifactMilestonesType", false, false);
			server.addAttribute(type, "LastUpdateDate", "DATE", "dateTime", false, true);
			server.addAttribute(type, "CreationDate", "DATE", "dateTime", false, true);
			server.addAttribute(type, "Workspace", "OBJECT", "Workspace", false, true);
			server.addAttribute(type, "Project", "OBJECT", "Project", true, false);
		}
		// Only stories get Defects and FlowState, and only defects get Requirement, so the two
		// types link to each other.
		server.addAttribute(story, "Defects", "COLLECTION", "HierarchicalRequirementDefectsType", false, false);
		server.addAttribute(story, "FlowState", "OBJECT", "FlowState", false, false);
		// order rises once per flow state, so OrderIndex runs from 0 for Ready to 3 for Done;
		// Building and Reviewing both map to In-Progress, so choosing that schedule state lists
		// two flow states.
		int order = 0;
		for (String[] flow : new String[][] { { "Ready", "Defined" }, { "Building", "In-Progress" },
				{ "Reviewing", "In-Progress" }, { "Done", "Accepted" } }) {
			server.create("FlowState", Map.of("Name", flow[0], "ScheduleStateMapping", flow[1], "OrderIndex", order++,
					"Project", RallyServer.ref(alpha), "Workspace", RallyServer.ref(workspace)));
		}
		server.addAttribute(defect, "Requirement", "OBJECT", "HierarchicalRequirement", false, false);
		// Changeset has Workspace but no Project attribute; it is the third type listed next to
		// Defect and Hierarchical Requirement.
		long changeset = server.addType(workspace, "Changeset", "Changeset");
		server.addAttribute(changeset, "ObjectID", "INTEGER", null, false, true);
		server.addAttribute(changeset, "Revision", "STRING", null, true, false);
		server.addAttribute(changeset, "Message", "STRING", null, false, false);
		server.addAttribute(changeset, "SCMRepository", "OBJECT", "SCMRepository", true, false);
		server.addAttribute(changeset, "Artifacts", "COLLECTION", "ChangesetArtifactsType", false, false);
		server.addAttribute(changeset, "Workspace", "OBJECT", "Workspace", false, true);
		// Gives Changeset's required SCMRepository attribute an object to refer to; its id is not
		// kept.
		server.create("SCMRepository", Map.of("Name", "main-repo", "SCMType", "git", "Workspace", RallyServer.ref(workspace)));
		// Iteration and Release belong to Alpha and are expected as options for a story in Alpha,
		// while Milestone and Tag below belong only to the workspace.
		sprint = server.create("Iteration", Map.of("Name", "Sprint 1", "Project", RallyServer.ref(alpha), "Workspace",
				RallyServer.ref(workspace)));
		server.create("Release", Map.of("Name", "R1", "Project", RallyServer.ref(alpha), "Workspace",
				RallyServer.ref(workspace)));
		server.create("Milestone", Map.of("Name", "Launch", "Workspace", RallyServer.ref(workspace)));
		server.create("Tag", Map.of("Name", "urgent", "Workspace", RallyServer.ref(workspace)));
	}

	/**
	 * Each call builds a separate repository with the given credentials, which is how
	 * RepositoryTest tries a right and a wrong password.
	 */
	ArtifactRepository repository(String username, String password) {
		return ArtifactRepository.builder(connector).allowInsecureConnections(true).location(server.uri())
				.username(username).password(password).create();
	}

	/** A repository that signs in with an API key in the ZSESSIONID header. */
	ArtifactRepository apiKeyRepository(String key) {
		// Built first without credentials because the settings builder takes the repository;
		// copy() then yields a new repository with the API key settings attached.
		ArtifactRepository repository = ArtifactRepository.builder(connector).allowInsecureConnections(true)
				.location(server.uri()).create();
		// The authenticator is fetched by id, and its own schema scope defines the API_KEY
		// attribute set below.
		Authenticator authenticator = connector.getAuthenticatorById(RallyApiKeyAuthenticator.AUTHENTICATOR_ID);
		return repository.copy().authenticationSettings(authenticator
				.newAuthenticationSettingsBuilder(repository, authenticator.getAuthenticationSchemaScope())
				.setAttribute(RallyApiKeyAuthenticationSchema.API_KEY, key).create()).create();
	}

	/**
	 * Every call opens a new service signed in as mona with the password secret.
	 */
	ArtifactService service() {
		return connector.getArtifactService(repository("mona@example.com", "secret"));
	}

	/**
	 * The id is the workspace's server id as a string, and the label Main is the name the
	 * constructor gave it.
	 */
	ValueWithLabel workspace() {
		return ValueWithLabel.create(String.valueOf(workspace), "Main");
	}

	/**
	 * Carries only the id as a string, with no label.
	 */
	ValueWithLabel project(long project) {
		return ValueWithLabel.create(String.valueOf(project));
	}

	/** The schema scope of a type, read from the type options as the program picks it. */
	ArtifactSchemaScope scope(ArtifactService service, String typeLabel) {
		ArtifactSchemaScope scope = service.getArtifactSchemaScope();
		// The workspace is set before types are listed because type options are read per
		// workspace.
		scope.setAttribute(RallyFields.WORKSPACE, workspace());
		// findFirst().get() throws NoSuchElementException when no type option has the label, so a
		// misspelt label fails the test here.
		scope.setAttribute(ArtifactFields.TYPE, service.listOptions(scope, scope.getSchema().getFieldChecked(ArtifactFields.TYPE))
				.toList().stream().filter(t -> t.getLabel().equals(typeLabel)).findFirst().get());
		return scope;
	}

	/** Creates a work item of the given type with the given name in the given project. */
	ArtifactHandle create(ArtifactService service, String typeLabel, String name, long project) {
		ArtifactWorkingCopy item = service.newArtifactWorkingCopy(scope(service, typeLabel));
		// Project was seeded with the required flag, so it is set together with the summary before
		// createArtifact.
		item.setAttribute(item.getSchema().getFieldChecked(ArtifactFields.SUMMARY), name);
		item.setAttribute(ArtifactFields.PROJECT, project(project));
		return service.createArtifact(item.toDelta());
	}

	/** The ObjectID of a handle. */
	static long oid(ArtifactHandle handle) {
		// Reads the ObjectID, which tests pass to server.get to read the stored object back.
		return handle.getAttributeChecked(com.selvovo.connector.rally.schema.RallyFieldTemplates.OBJECT_ID);
	}

	@Override
	public void close() {
		server.close();
	}
}
