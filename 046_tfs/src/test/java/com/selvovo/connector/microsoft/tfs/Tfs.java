/*
 * Gives each test its own populated TfsServer and an ArtifactService that reaches it through the
 * connector found by ConnectorRegistry, signing in with a personal access token. The static block
 * runs when the class is initialised, before any instance's connector field is set, so the system
 * properties are in place when the connector is first used. The constructor seeds identities, an
 * area, iteration, tag and board column, five work item types with their fields and transitions,
 * and one test configuration; repository and service read the server's uri. The static helpers
 * option, scope and field resolve pick-list values by label from what the service lists, so tests
 * never hard-code ids. Instances are meant for try-with-resources, since close shuts the server.
 */
package com.selvovo.connector.microsoft.tfs;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.authentication.Authenticator;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.repository.TfsPersonalAccessTokenAuthenticationSchema;
import com.selvovo.connector.microsoft.tfs.repository.TfsPersonalAccessTokenAuthenticator;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.stubs.tfs.TfsServer;
import com.selvovo.stubs.tfs.TfsServer.FieldDefinition;
import com.selvovo.stubs.tfs.TfsServer.WorkItemType;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

/**
 * Shared set-up of the tests: the registry finds the connector from its services file, and its repository points at
 * the Azure DevOps stand-in on a loopback port (as the hosted service, REST only), holding project "Alpha" with the
 * types Bug and Task, and two people.
 */
final class Tfs implements AutoCloseable {

	/**
	 * The token the constructor gives to identity "alice"; service signs in with it.
	 */
	static final String TOKEN = "pat-alice";

	static final String PROJECT = "Alpha";

	static {
		// the TEE SDK is not served: the connector runs REST-only, and the hosted service is this machine
		System.setProperty(TfsSdkAvailability.TEE_NOT_REQUIRED_SYSTEM_PROPERTY, "true");
		System.setProperty(TfsRepositoryLocationParser.ON_DEMAND_HOST_PROPERTY, "127.0.0.1");
		System.setProperty(TfsRepositoryLocationParser.VSSPS_HOST_PROPERTY, "127.0.0.1");
		// Set in the static block with the other properties, so it holds before any connector is
		// fetched in an instance field initialiser.
		System.setProperty(TfsTestManagementTypeAvailability.ENABLE_TEST_MANAGEMENT_TYPES_SYSTEM_PROPERTY, "true");
	}

	final TfsServer server;

	/**
	 * The instance field initialiser runs before the constructor body, after the static block has
	 * set the properties.
	 */
	final ArtifactConnector connector = ConnectorRegistry.newRegistry().getConnector(TfsConnector.KIND);

	Tfs() {
		// Defaults the server to accepting api-version "7.0" at most.
		this("7.0");
	}

	/** @param apiVersion the newest REST api-version the server accepts */
	Tfs(String apiVersion) {
		try {
			// The TfsServer constructor throws IOException; it is rethrown unchecked so tests need
			// no throws clause.
			server = new TfsServer(apiVersion);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.addIdentity("alice", "CORP", "Alice Smith", "alice@example.org", TOKEN);
		// This identity is added with a null token; service signs in as the identity holding
		// TOKEN.
		server.addIdentity("bob", "CORP", "Bob Jones", "bob@example.org", null);
		server.addProject(PROJECT);
		server.addArea(PROJECT, "Team A");
		server.addIteration(PROJECT, "Sprint 1");
		server.addTag(PROJECT, "urgent");
		server.addBoardColumn(PROJECT, "Doing");
		// Title is required, State allows New, Active and Closed with default New, AssignedTo is
		// an identity field, and Priority allows 1 to 3.
		FieldDefinition title = new FieldDefinition("System.Title", "Title", "string").required();
		FieldDefinition state = new FieldDefinition("System.State", "State", "string").allowed("New", "Active",
				"Closed").defaultValue("New");
		FieldDefinition description = new FieldDefinition("System.Description", "Description", "html");
		FieldDefinition assignedTo = new FieldDefinition("System.AssignedTo", "Assigned To", "string").identity();
		FieldDefinition priority = new FieldDefinition("Microsoft.VSTS.Common.Priority", "Priority", "integer")
				.allowed("1", "2", "3");
		// Bug goes New to Active, Active to Closed or New, and Closed to Active, plus a transition
		// from the empty state to New; every other type here only goes New to Closed.
		server.addWorkItemType(PROJECT, new WorkItemType("Bug", "Microsoft.BugCategory").field(title).field(state)
				.field(description).field(assignedTo).field(priority).transition("", "New").transition("New", "Active")
				.transition("Active", "Closed", "New").transition("Closed", "Active"));
		server.addWorkItemType(PROJECT, new WorkItemType("Task", "Microsoft.TaskCategory").field(title).field(state)
				.transition("", "New").transition("New", "Closed"));
		server.addWorkItemType(PROJECT, new WorkItemType("Test Case", "Microsoft.TestCaseCategory").field(title)
				.field(state).transition("", "New").transition("New", "Closed"));
		server.addWorkItemType(PROJECT, new WorkItemType("Test Plan", "Microsoft.TestPlanCategory").field(title)
				.field(state).transition("", "New").transition("New", "Closed"));
		server.addWorkItemType(PROJECT, new WorkItemType("Test Suite", "Microsoft.TestSuiteCategory").field(title)
				.field(state).transition("", "New").transition("New", "Closed"));
		// The only configuration, offered for the CONFIGURATION field of Test Result items.
		server.addConfiguration("Windows 10");
	}

	/** A repository that signs in with the personal access token. */
	ArtifactRepository repository(String token) {
		// The repository is first built without authentication because the authenticator's
		// settings builder takes the repository; the copy then gets the token settings.
		ArtifactRepository repository = ArtifactRepository.builder(connector).allowInsecureConnections(true)
				.location(server.uri()).create();
		Authenticator authenticator = connector.getAuthenticatorById(TfsPersonalAccessTokenAuthenticator.AUTHENTICATOR_ID);
		return repository.copy().authenticationSettings(authenticator
				.newAuthenticationSettingsBuilder(repository, authenticator.getAuthenticationSchemaScope())
				.setAttribute(TfsPersonalAccessTokenAuthenticationSchema.AUTH_TOKEN, token).create()).create();
	}

	ArtifactService service() {
		// Each call builds a new repository and a new service.
		return connector.getArtifactService(repository(TOKEN));
	}

	/** The option of a pick-list field of an entity whose label is the given one. */
	static ValueWithLabel option(ArtifactService service, com.selvovo.artifacts.Entity entity, Field<?> field,
			String label) {
		// The listed options are copied through their spliterator into a list so that a failure
		// message can print them all.
		List<ValueWithLabel> options = StreamSupport.stream(service.listOptions(entity, field).spliterator(), false)
				.collect(Collectors.toList());
		// Matches by label, not id; the first match wins, and a miss throws AssertionError naming
		// every option.
		return options.stream().filter(o -> label.equals(o.getLabel())).findFirst()
				.orElseThrow(() -> new AssertionError(label + " not among " + options));
	}

	/** The schema scope of a work item type of project Alpha, with options as the program picks them. */
	static ArtifactSchemaScope scope(ArtifactService service, String type) {
		// Collection, project and type are set in that order, and each option list is fetched for
		// the scope as filled so far, e.g. the type list is requested after project Alpha is set.
		ArtifactSchemaScope scope = service.getArtifactSchemaScope();
		scope.setAttribute(TfsFieldTemplates.COLLECTION, option(service, scope, field(scope, TfsFieldTemplates.COLLECTION), TfsServer.ORGANISATION));
		scope.setAttribute(ArtifactFields.PROJECT, option(service, scope, field(scope, ArtifactFields.PROJECT), PROJECT));
		scope.setAttribute(ArtifactFields.TYPE, option(service, scope, field(scope, ArtifactFields.TYPE), type));
		return scope;
	}

	static Field<ValueWithLabel> field(com.selvovo.artifacts.Entity entity,
			com.selvovo.artifacts.schema.FieldTemplate<ValueWithLabel> template) {
		// Typed lookup of a template's field in an entity's schema, used for the three scope
		// fields.
		return entity.getSchema().getFieldChecked(template);
	}

	@Override
	public void close() {
		// Shuts the server; every test opens Tfs in try-with-resources, so this runs even after a
		// failed assertion.
		server.close();
	}
}
