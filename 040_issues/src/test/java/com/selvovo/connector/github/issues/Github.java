/*
 * Builds the shared fixture for the issue tests: a local GithubServer seeded with two users, one
 * token, one repository and two labels, plus the connector looked up from the registry by its id.
 * Tests open it in try-with-resources, so close stops the server when each test ends. The
 * repository builders point the connector at server.uri() with either token or basic sign-in. The
 * static helpers fill a schema scope with the repository name and an artifact type.
 */
package com.selvovo.connector.github.issues;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.authentication.Authenticator;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.github.issues.artifact.options.GithubListTypesOperation;
import com.selvovo.connector.github.issues.repository.GithubAuthenticationSchema;
import com.selvovo.connector.github.issues.repository.GithubTokenAuthenticator;
import com.selvovo.stubs.github.GithubServer;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Shared set-up of the tests: the registry finds the connector from its services file, and its repository points at
 * the GitHub stand-in on a loopback port, holding one repository and two users.
 */
final class Github implements AutoCloseable {

	static final String REPOSITORY = "octo/widgets";

	static final String TOKEN = "t0ken";

	final GithubServer server;

	final ArtifactConnector connector = ConnectorRegistry.newRegistry().getConnector("com.selvovo.connector.github.issues");

	/**
	 * maxPerPage goes to the server unchanged; SearchTest passes 2 so that its searches have to
	 * page, and the other tests pass 100.
	 */
	Github(int maxPerPage) {
		try {
			server = new GithubServer(maxPerPage, "3.4.1");
		} catch (IOException e) {
			// Starting the server can throw the checked IOException, so it is rethrown unchecked
			// and the constructor needs no throws clause.
			throw new UncheckedIOException(e);
		}
		server.addUser("octocat", "Mona Lisa", "mona@example.org", "secret");
		server.addUser("hubot", "Hu Bot", "hubot@example.org", "beep");
		// The token is bound to the first user, so token sign-in and service() with basic sign-in
		// act as the same account.
		server.addToken(TOKEN, "octocat");
		server.addRepository(REPOSITORY, "octocat", "hubot");
		server.addLabel(REPOSITORY, "bug");
		server.addLabel(REPOSITORY, "docs");
	}

	/** A repository that signs in with the personal access token. */
	ArtifactRepository tokenRepository(String token) {
		// A plain repository is built first because the authenticator needs one to build its
		// settings. copy() then yields a second repository that carries those settings.
		ArtifactRepository repository = ArtifactRepository.builder(connector).allowInsecureConnections(true)
				.location(server.uri()).create();
		Authenticator authenticator = connector.getAuthenticatorById(GithubTokenAuthenticator.GITHUB_TOKEN_AUTHENTICATOR_ID);
		return repository.copy().authenticationSettings(authenticator
				.newAuthenticationSettingsBuilder(repository, authenticator.getAuthenticationSchemaScope())
				.setAttribute(GithubAuthenticationSchema.TOKEN, token).create()).create();
	}

	/** A repository that signs in with user name and password. */
	ArtifactRepository basicRepository(String username, String password) {
		// The credentials go straight onto the repository builder, with no authenticator involved.
		return ArtifactRepository.builder(connector).allowInsecureConnections(true).location(server.uri())
				.username(username).password(password).create();
	}

	ArtifactService service() {
		// Every artifact service signs in as the first user, so issues and comments made through
		// it belong to that user; IssuesAndMilestonesTest checks this as the comment creator.
		return connector.getArtifactService(basicRepository("octocat", "secret"));
	}

	static ValueWithLabel repository() {
		return ValueWithLabel.create(REPOSITORY);
	}

	static com.selvovo.artifacts.ArtifactSchemaScope scope(ArtifactService service, ValueWithLabel type) {
		// The scope comes from the service and is filled in place, with repository and type,
		// before it is returned.
		com.selvovo.artifacts.ArtifactSchemaScope scope = service.getArtifactSchemaScope();
		scope.setAttribute(GithubFieldTemplates.REPOSITORY, repository());
		scope.setAttribute(ArtifactFields.TYPE, type);
		return scope;
	}

	static ValueWithLabel issue() {
		return GithubListTypesOperation.ISSUE;
	}

	@Override
	public void close() {
		server.close();
	}
}
