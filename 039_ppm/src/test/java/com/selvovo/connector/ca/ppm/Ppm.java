/*
 * Shared fixture for the connector tests. Each instance starts its own local server, seeds an
 * admin user and a few lookup values, and builds services for the connector found in the registry
 * by its ID. A test creates a Ppm in try-with-resources, seeds any further server data, calls
 * service(), and uses the helpers to resolve fields by identity, fill choice fields with their
 * first option, and create projects, tasks, risks and issues. close stops the server, so every
 * test starts from the same seeded state.
 */
package com.selvovo.connector.ca.ppm;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.Iterables;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmPersonSchema;
import com.selvovo.connector.ca.ppm.schema.CaPpmProject;
import com.selvovo.connector.ca.ppm.schema.CaPpmTask;
import com.selvovo.stubs.clarity.ClarityServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.Date;
import java.util.List;

/**
 * Shared set-up of the tests: the registry finds the connector from its services file, and its repository points at
 * the XOG stand-in on a loopback port, which knows user "admin".
 */
final class Ppm implements AutoCloseable {

	/**
	 * Each fixture creates its own server object; tests add data to it through this field before
	 * or after building a service.
	 */
	final ClarityServer server = new ClarityServer();

	/**
	 * The connector is fetched by this ID from a newly created registry.
	 */
	final ArtifactConnector connector = ConnectorRegistry.newRegistry().getConnector("com.selvovo.connector.ca.ppm");

	final URI location;

	Ppm() {
		// start returns the server's address as a string. Its checked IOException is rethrown as
		// UncheckedIOException, so the constructor needs no throws clause.
		try {
			location = URI.create(server.start());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// These credentials are the ones service() logs in with. The lookup values below are
		// present in every test before any service exists.
		server.addUser("admin", "secret");
		server.addLookupValue("ASSGN_POOL_TYPE", "0", "Project");
		server.addLookupValue("ASSGN_POOL_TYPE", "1", "Resource pool");
		server.addLookupValue("PRJ_PERCENT_CALC_MODE", "0", "Manual");
	}

	ArtifactRepository repository(String username, String password) {
		// Insecure connections are allowed on this builder. RepositoryTest calls this method with
		// a wrong password to get a repository whose validation fails.
		return ArtifactRepository.builder(connector).allowInsecureConnections(true).location(location)
				.username(username).password(password).create();
	}

	ArtifactService service() {
		// Each call builds a new repository and service as admin, using the password seeded in the
		// constructor.
		return connector.getArtifactService(repository("admin", "secret"));
	}

	/** Creates a project with the given ID and name, running January 2026. */
	ArtifactHandle project(ArtifactService service, String projectId, String name) {
		// The type goes on the scope before the working copy is made, so the project schema
		// provides the identities used below. Three choice fields take their first listed option;
		// PROGRESS is resolved through the FieldTemplate overload. Creating a second project with
		// the same ID throws, as ProjectsTest checks.
		ArtifactSchemaScope scope = service.getArtifactSchemaScope();
		scope.setAttribute(ArtifactFields.TYPE, CaPpmProject.PROJECT_TYPE);
		ArtifactWorkingCopy project = service.newArtifactWorkingCopy(scope);
		project.setAttribute(Ppm.<String> field(project, "prexternalid"), projectId);
		project.setAttribute(Ppm.<String> field(project, "prname"), name);
		project.setAttribute(Ppm.<Date> field(project, "prstart"), new Date(1767225600000L));
		project.setAttribute(Ppm.<Date> field(project, "prfinish"), new Date(1769904000000L));
		pickFirstOption(service, project, "assgnpool");
		pickFirstOption(service, project, "percentcalcmode");
		pickFirstOption(service, project, CaPpmArtifactFields.PROGRESS);
		return service.createArtifact(project.toDelta());
	}

	/** Creates a task with the given ID and name, in the one project there is, running the first week of 2026. */
	static ArtifactHandle task(ArtifactService service, String taskId, String name) {
		ArtifactSchemaScope scope = service.getArtifactSchemaScope();
		scope.setAttribute(ArtifactFields.TYPE, CaPpmTask.TASK_TYPE);
		ArtifactWorkingCopy task = service.newArtifactWorkingCopy(scope);
		// The project link field is resolved from its template with getFieldChecked, not by
		// identity.
		Field<ContainerLink> project = task.getSchema().getFieldChecked(CaPpmArtifactFields.PROJECT_TEMPLATE);
		List<ContainerLink> containers = service.listContainers(task, project);
		// Iterables.getOnlyElement throws when the container list is empty or holds more than one
		// entry. Callers must therefore create exactly one project before calling task.
		task.setAttribute(project, Iterables.getOnlyElement(containers));
		task.setAttribute(Ppm.<String> field(task, "prexternalid"), taskId);
		task.setAttribute(Ppm.<String> field(task, "prname"), name);
		task.setAttribute(Ppm.<Date> field(task, "prstart"), new Date(1767225600000L));
		task.setAttribute(Ppm.<Date> field(task, "prfinish"), new Date(1767830400000L));
		return service.createArtifact(task.toDelta());
	}

	/**
	 * A new risk, issue or change request of the type in new project Apollo, with the given name, Ada in the owner field
	 * of the identity, the first category, priority and status, and a target resolution date.
	 */
	ArtifactWorkingCopy riskOrIssue(ArtifactService service, ValueWithLabel type, String name, String owner) {
		// Every call seeds this resource and these lookups and creates project PRJ1. A second call
		// on the same fixture would try to create PRJ1 again, which ProjectsTest shows is refused.
		server.addResource("ada", "Ada", "Lovelace", "ada@example.com");
		server.addLookupValue("RIM_CATEGORY_TYPE", "TECH", "Technical");
		server.addLookupValue("RIM_PRIORITY", "HIGH", "High");
		server.addLookupValue("RIM_STATUS", "OPEN", "Open");
		project(service, "PRJ1", "Apollo");
		ArtifactSchemaScope scope = service.getArtifactSchemaScope();
		scope.setAttribute(ArtifactFields.TYPE, type);
		ArtifactWorkingCopy item = service.newArtifactWorkingCopy(scope);
		Field<ContainerLink> project = item.getSchema().getFieldChecked(CaPpmArtifactFields.PROJECT_TEMPLATE);
		// Unlike task, this takes the first listed container without checking that it is the only
		// one.
		item.setAttribute(project, service.listContainers(item, project).get(0));
		item.setAttribute(Ppm.<String> field(item, "name"), name);
		// owner is a field identity supplied by the caller; that field receives the handle found
		// by e-mail.
		item.setAttribute(Ppm.<PersonHandle> field(item, owner), service.retrievePersonHandle(
				service.newPersonSearchScopeBuilder().create(), CaPpmPersonSchema.EMAIL, "ada@example.com"));
		pickFirstOption(service, item, "categoryTypeCode");
		pickFirstOption(service, item, "priorityCode");
		pickFirstOption(service, item, "statusCode");
		item.setAttribute(Ppm.<Date> field(item, "targetResolutionDate"), new Date(1767225600000L));
		// The item is returned unsaved, so callers can set type-specific fields before
		// createAndRename stores it.
		return item;
	}

	/** Creates the working copy's artifact, renames it and checks the name read back before and after. */
	static void createAndRename(ArtifactService service, ArtifactWorkingCopy workingCopy, String newName) {
		ArtifactHandle handle = service.createArtifact(workingCopy.toDelta());
		Artifact created = service.retrieveArtifact(handle);
		// This comparison reads "name" from the working copy, so the caller must have set that
		// field; riskOrIssue does.
		assertEquals(workingCopy.getAttribute(Ppm.<String> field(workingCopy, "name")),
				created.getAttribute(Ppm.<String> field(created, "name")));
		ArtifactWorkingCopy change = created.createWorkingCopy();
		change.setAttribute(Ppm.<String> field(change, "name"), newName);
		service.updateArtifact(change.toDelta());
		Artifact updated = service.retrieveArtifact(handle);
		assertEquals(newName, updated.getAttribute(Ppm.<String> field(updated, "name")));
	}

	/** The field of the entity's schema with this identity. */
	@SuppressWarnings("unchecked")
	static <V> Field<V> field(Entity entity, String identity) {
		// The cast is unchecked. V is whatever type the caller names, so a wrong type argument
		// fails with ClassCastException where the value is used, not here.
		return (Field<V>) entity.getSchema().getFieldByIdentity(identity);
	}

	/** Sets the field to the first of its options. */
	static void pickFirstOption(ArtifactService service, ArtifactWorkingCopy workingCopy, String identity) {
		Field<ValueWithLabel> field = field(workingCopy, identity);
		// The field is resolved by identity and treated as holding ValueWithLabel. next() throws
		// NoSuchElementException when no options are listed.
		workingCopy.setAttribute(field, service.listOptions(workingCopy, field).iterator().next());
	}

	static void pickFirstOption(ArtifactService service, ArtifactWorkingCopy workingCopy,
			FieldTemplate<ValueWithLabel> template) {
		// This overload resolves the field from a template with getFieldChecked and otherwise
		// picks the first option the same way.
		Field<ValueWithLabel> field = workingCopy.getSchema().getFieldChecked(template);
		workingCopy.setAttribute(field, service.listOptions(workingCopy, field).iterator().next());
	}

	@Override
	public void close() {
		// Try-with-resources calls this in every test, so the server stops even after a failed
		// assertion.
		server.stop();
	}
}
