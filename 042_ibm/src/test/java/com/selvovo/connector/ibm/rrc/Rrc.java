package com.selvovo.connector.ibm.rrc;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcRepositorySchema;
import com.selvovo.stubs.jazz.rm.JazzRmStandIn;
import com.selvovo.stubs.jazz.rm.JazzRmStandIn.Folder;
import com.selvovo.stubs.jazz.rm.JazzRmStandIn.Project;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;

/**
 * Shared set-up of the tests: the registry finds the connector from its services file, and its repository points at
 * the Jazz RM stand-in on a loopback port, holding project "Alpha" with a folder and two requirements.
 */
final class Rrc implements AutoCloseable {

	final JazzRmStandIn server;

	final ArtifactConnector connector = ConnectorRegistry.newRegistry().getConnector("com.selvovo.connector.ibm.rrc");

	final Project alpha;

	final Folder specs;

	Rrc() {
		try {
			server = new JazzRmStandIn();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.addUser("mona", "secret");
		alpha = server.addProject("Alpha");
		specs = server.addFolder(alpha, alpha.root, "Specs");
		server.addLinkType(alpha, "Satisfaction", "Satisfies", "Satisfied By");
		server.addRequirement(alpha, specs, "Login", "Users log in.");
		server.addRequirement(alpha, specs, "Logout", "Users log out.");
	}

	ArtifactRepository repository(String username, String password) {
		return ArtifactRepository.builder(connector).allowInsecureConnections(true).location(URI.create(server.getUrl()))
				.username(username).password(password)
				.setAttribute(RrcRepositorySchema.GC_CONFIGURATION_LOCATION, URI.create(server.getGcUrl())).create();
	}

	ArtifactService service() {
		return connector.getArtifactService(repository("mona", "secret"));
	}

	/** A schema scope of project Alpha, its first component and configuration, and the type of the given label. */
	static ArtifactSchemaScope scope(ArtifactService service, String typeLabel) {
		return scope(service, "Alpha", null, typeLabel);
	}

	/** A schema scope of the project, its first component, the configuration of the label (else the first). */
	static ArtifactSchemaScope scope(ArtifactService service, String project, String configuration, String typeLabel) {
		ArtifactSchemaScope scope = service.getArtifactSchemaScope();
		choose(service, scope, ArtifactFields.PROJECT, project);
		choose(service, scope, ArtifactFields.COMPONENT, null);
		choose(service, scope, RrcFieldTemplates.CONFIGURATION, configuration);
		choose(service, scope, ArtifactFields.TYPE, typeLabel);
		if (scope.getSchema().hasField(RrcFieldTemplates.MODULE_MEMBERSHIP)) {
			boolean folder = "Folder".equals(typeLabel);
			choose(service, scope, RrcFieldTemplates.MODULE_MEMBERSHIP, folder ? null : "Outside of Module");
			choose(service, scope, RrcFieldTemplates.REQUIREMENT_TYPE, null);
			choose(service, scope, RrcFieldTemplates.ARTIFACT_FORMAT_CATEGORY, folder ? null : "Text");
		}
		return scope;
	}

	private static void choose(ArtifactService service, ArtifactSchemaScope scope, FieldTemplate<ValueWithLabel> template,
			String label) {
		Field<ValueWithLabel> field = scope.getSchema().getFieldChecked(template);
		Options options = service.listOptions(scope, field);
		scope.setAttribute(field, label == null ? options.iterator().next() : options.getUniqueValueByLabelChecked(label));
	}

	@Override
	public void close() {
		server.close();
	}
}
