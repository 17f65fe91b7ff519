package com.selvovo.connector.atlassian.jira;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.authentication.AuthenticationSettingsBuilder;
import com.selvovo.artifacts.authentication.Authenticator;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.authentication.JiraAuthenticatorMethod;
import com.selvovo.connector.atlassian.jira.authentication.apitoken.JiraEmailAddressApiTokenAuthenticationSchema;
import com.selvovo.stubs.jira.rest.JiraRestStandIn;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;

import javax.net.ssl.SSLContext;

/**
 * Shared set-up of the tests: the registry finds the connector from its services file, and its repository points at
 * the Jira stand-in on a loopback port, holding two users, a project and two issue types.
 */
final class Jira implements AutoCloseable {

	final JiraRestStandIn server;

	final ArtifactConnector connector = ConnectorRegistry.newRegistry().getConnector(JiraConnector.KIND);

	Jira() {
		this(null);
	}

	/** With an SSL context the server serves HTTPS and wants a client certificate. */
	Jira(SSLContext twoWaySsl) {
		try {
			server = new JiraRestStandIn(twoWaySsl);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.addUser("alice", "secret", "Alice Able", "alice@example.org");
		server.addUser("bob", "beep", "Bob Baker", "bob@example.org");
		server.addProject("DEMO", "Demo");
		server.addIssueType("Bug");
		server.addIssueType("Task");
	}

	ArtifactRepository repository(String username, String password) {
		return ArtifactRepository.builder(connector).allowInsecureConnections(true)
				.location(URI.create(server.getUrl())).username(username).password(password).create();
	}

	/** A repository that signs in with the authenticator of the given method and its settings (fields or their identities). */
	ArtifactRepository repository(JiraAuthenticatorMethod method, Object... fieldsAndValues) {
		ArtifactRepository repository = ArtifactRepository.builder(connector).allowInsecureConnections(true)
				.location(URI.create(server.getUrl())).create();
		Authenticator authenticator = connector.getAuthenticatorById(method.getId());
		AuthenticationSettingsBuilder settings = authenticator.newAuthenticationSettingsBuilder(repository,
				authenticator.getAuthenticationSchemaScope());
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			Object field = fieldsAndValues[i];
			Field<?> settingsField = field instanceof Field ? (Field<?>) field
					: settings.getSchema().getFieldByIdentity((String) field);
			set(settings, settingsField, fieldsAndValues[i + 1]);
		}
		return repository.copy().authenticationSettings(settings.create()).create();
	}

	@SuppressWarnings("unchecked")
	private static <V> void set(AuthenticationSettingsBuilder settings, Field<V> field, Object value) {
		settings.setAttribute(field, (V) value);
	}

	/**
	 * Turns the server into Jira Cloud and signs alice in with her e-mail address and an API token, in a repository
	 * with the given further settings (fields and values).
	 */
	ArtifactService cloudService(Object... repositoryFieldsAndValues) {
		server.setDeployment(true, "1001.0.0-SNAPSHOT");
		server.addApiToken("alice", "api-1");
		com.selvovo.artifacts.ArtifactRepositoryBuilder repository = repository(JiraAuthenticatorMethod.CLOUD_EMAIL_API_TOKEN,
				JiraEmailAddressApiTokenAuthenticationSchema.EMAIL, "alice@example.org",
				JiraEmailAddressApiTokenAuthenticationSchema.API_TOKEN, "api-1").copy();
		for (int i = 0; i < repositoryFieldsAndValues.length; i += 2) {
			set(repository, (Field<?>) repositoryFieldsAndValues[i], repositoryFieldsAndValues[i + 1]);
		}
		return connector.getArtifactService(repository.create());
	}

	@SuppressWarnings("unchecked")
	private static <V> void set(com.selvovo.artifacts.ArtifactRepositoryBuilder repository, Field<V> field, Object value) {
		repository.setAttribute(field, (V) value);
	}

	ArtifactService service() {
		return connector.getArtifactService(repository("alice", "secret"));
	}

	/** The scope of a type of the project DEMO, each chosen from the options the connector lists. */
	static ArtifactSchemaScope scope(ArtifactService service, String type) {
		ArtifactSchemaScope scope = service.getArtifactSchemaScope();
		scope.setAttribute(ArtifactFields.PROJECT, option(service, scope, ArtifactFields.PROJECT, "DEMO"));
		scope.setAttribute(ArtifactFields.TYPE, option(service, scope, ArtifactFields.TYPE, type));
		return scope;
	}

	/** The listed option of the field whose id or label is given. */
	static ValueWithLabel option(ArtifactService service, Entity entity, FieldTemplate<?> field, String idOrLabel) {
		for (ValueWithLabel option : service.listOptions(entity, entity.getSchema().getFieldChecked(field))) {
			if (option.getId().equals(idOrLabel) || option.getLabel().equals(idOrLabel)) {
				return option;
			}
		}
		throw new AssertionError("no option " + idOrLabel + " of " + field);
	}

	@Override
	public void close() {
		server.close();
	}
}
