/*
 * Gives each test its own populated PolarionServer and a connector found by registry id;
 * repository points a repository at the server's uri with a user name and password, and service
 * signs in as admin. The constructor adds two users and two projects, with all types,
 * enumerations, custom fields and actions on ALPHA. project and task return fixed id and label
 * pairs, while scope resolves project and type from the options the server lists. Instances are
 * meant for try-with-resources, since close shuts the server.
 */
package com.selvovo.connector.polarion.alm;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.polarion.alm.schema.PolarionArtifactSchemaScope;
import com.selvovo.stubs.polarion.PolarionServer;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Shared set-up of the tests: the registry finds the connector from its services file, and its repository points at
 * the Polarion stand-in on a loopback port, holding project ALPHA with a task type, its enumerations, a custom field,
 * a workflow and two users.
 */
final class Polarion implements AutoCloseable {

	final PolarionServer server;

	final ArtifactConnector connector = ConnectorRegistry.newRegistry().getConnector("com.selvovo.connector.polarion.alm");

	Polarion() {
		try {
			// The PolarionServer constructor throws IOException; it is rethrown unchecked so tests
			// need no throws clause.
			server = new PolarionServer();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.addUser("admin", "Ada Admin", "admin@example.org", "secret");
		server.addUser("bob", "Bob Builder", "bob@example.org", "pw");
		// BETA gets no types; it makes the project listing hold two entries.
		server.addProject("BETA", "Beta");
		// The relates_to link role carries oppositeName "is related to", the label expected on
		// role_owned_relates_to; the component custom field uses the component enumeration; the
		// finish action names resolution.
		server.addProject("ALPHA", "Alpha").type("task", "Task").type("defect", "Defect")
				.option("status", "open", "Open").option("status", "inprogress", "In Progress")
				.option("status", "done", "Done").option("priority", "high", "High").option("priority", "low", "Low")
				.option("severity", "major", "Major").option("resolution", "fixed", "Fixed")
				.option("hyperlink-role", "ref_ext", "External Reference")
				.option("workitem-link-role", "relates_to", "relates to", "oppositeName", "is related to")
				.option("component", "ui", "User Interface").option("component", "core", "Core")
				.customField("task", "notes", "Notes", "xsd:string", null)
				.customField("task", "estimate", "Estimate", "xsd:float", null)
				.customField("task", "component", "Component", "tns:EnumOptionId", "component")
				.action("task", "start", "Start", "open", "inprogress", null, null)
				.action("task", "finish", "Finish", "inprogress", "done", "resolution", null);
	}

	ArtifactRepository repository(String username, String password) {
		return ArtifactRepository.builder(connector).allowInsecureConnections(true).location(server.uri())
				.username(username).password(password).create();
	}

	ArtifactService service() {
		// Every service signs in as admin, the first user added.
		return connector.getArtifactService(repository("admin", "secret"));
	}

	static ValueWithLabel project() {
		// A fixed id and label for ALPHA, used to set the scope without listing options.
		return ValueWithLabel.create("ALPHA", "Alpha");
	}

	static ValueWithLabel task() {
		return ValueWithLabel.create("task", "Task");
	}

	/**
	 * Unlike project and task, these values are taken from the server's listings by id; the type
	 * listing is fetched after PROJECT is set on the scope.
	 */
	static ArtifactSchemaScope scope(ArtifactService service) {
		// the values as the server lists them
		ArtifactSchemaScope scope = service.getArtifactSchemaScope();
		scope.setAttribute(PolarionArtifactSchemaScope.PROJECT,
				service.listOptions(scope, PolarionArtifactSchemaScope.PROJECT).getValueByIdChecked("ALPHA"));
		scope.setAttribute(PolarionArtifactSchemaScope.TYPE,
				service.listOptions(scope, PolarionArtifactSchemaScope.TYPE).getValueByIdChecked("task"));
		return scope;
	}

	@Override
	public void close() {
		server.close();
	}
}
