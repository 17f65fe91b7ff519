package com.selvovo.connector.ibm.rtc;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.stubs.jazz.ccm.JazzCcmStandIn;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.List;

/**
 * Shared set-up of the tests: the registry finds the connector from its services file, and its repository points at
 * the Jazz CCM stand-in on a loopback port, holding projects "Alpha" and "Beta".
 */
final class Rtc implements AutoCloseable {

	final JazzCcmStandIn server;

	final JazzCcmStandIn.Project alpha;

	final ArtifactConnector connector = ConnectorRegistry.newRegistry().getConnector("com.selvovo.connector.ibm.rtc");

	Rtc(String version) {
		try {
			server = new JazzCcmStandIn(version);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.addUser("mona", "Mona Lisa", "secret");
		alpha = server.addProject("Alpha");
		server.addType(alpha, "task", "Task");
		server.addType(alpha, "defect", "Defect");
		server.addProject("Beta");
	}

	ArtifactRepository repository(String username, String password) {
		return ArtifactRepository.builder(connector).allowInsecureConnections(true).location(URI.create(server.getUrl()))
				.username(username).password(password).create();
	}

	ArtifactService service() {
		return connector.getArtifactService(repository("mona", "secret"));
	}

	/** A schema scope of project Alpha and the type of the given label. */
	static ArtifactSchemaScope scope(ArtifactService service, String typeLabel) {
		ArtifactSchemaScope scope = service.getArtifactSchemaScope();
		for (FieldTemplate<ValueWithLabel> template : List.of(ArtifactFields.PROJECT, ArtifactFields.TYPE)) {
			Field<ValueWithLabel> field = scope.getSchema().getFieldChecked(template);
			scope.setAttribute(field, service.listOptions(scope, field)
					.getUniqueValueByLabelChecked(template == ArtifactFields.PROJECT ? "Alpha" : typeLabel));
		}
		return scope;
	}

	@Override
	public void close() {
		server.close();
	}
}
