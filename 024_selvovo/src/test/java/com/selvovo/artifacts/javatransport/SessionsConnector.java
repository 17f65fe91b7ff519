/*
 * Serves repository metadata through a small HTTP client library. The connector binds only
 * metadata retrieval, to WhoAmI. WhoAmI chooses the pooled or unpooled provider from the
 * repository's SESSIONS attribute, obtains a Session from it, and stores the server's whoami
 * answer as the metadata version. A Session logs in over HTTP when it is constructed, and
 * SessionLifecycle logs it out when a provider disposes of it.
 */
package com.selvovo.artifacts.javatransport;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.AbstractArtifactConnector;
import com.selvovo.artifacts.spi.ArtifactConnectorOperationBinder;
import com.selvovo.artifacts.spi.ArtifactServiceOperationBinder;
import com.selvovo.artifacts.spi.DefineArtifactHandleSchemaOperation;
import com.selvovo.artifacts.spi.DefineRepositorySchemaOperation;
import com.selvovo.artifacts.spi.RepositoryServiceOperationBinder;
import com.selvovo.artifacts.spi.repository.RetrieveRepositoryMetadataOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.RepositoryMetadata;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.inject.Inject;

/**
 * A connector for the tests that talks to its server through a small Java client library
 * (Session): reading the repository metadata asks the server who the leased session is.
 */
public class SessionsConnector extends AbstractArtifactConnector {

	/**
	 * The registry finds this connector under this kind; the test looks it up by this value.
	 */
	public static final String KIND = "com.selvovo.artifacts.javatransport.test.sessions";

	public SessionsConnector() {
		super(KIND);
	}

	@Override
	public String getLabel() {
		return "Sessions";
	}

	@Override
	public void bindConnectorOperations(ArtifactConnectorOperationBinder binder) {
		binder.bindRepositorySchemaTo(RepositorySchema.class);
		binder.bindArtifactHandleSchemaTo(HandleSchema.class);
	}

	@Override
	public void bindRepositoryServiceOperations(RepositoryServiceOperationBinder binder) {
		binder.bindMetadataRetrievalTo(WhoAmI.class);
	}

	/**
	 * Left empty, so this connector binds no artifact operations.
	 */
	@Override
	public void bindArtifactServiceOperations(ArtifactServiceOperationBinder binder) {
	}

	public static class RepositorySchema extends DefineRepositorySchemaOperation {
		public static final Field<URI> LOCATION = Fields.newRepositoryLocationField().create();
		/**
		 * Mapped to the repository's standard user name field; SessionLifecycle logs in with
		 * repository.getUsername().
		 */
		public static final Field<String> USERNAME = Fields.newStringField().mapsTo(RepositoryFields.USERNAME).create();
		/** "pooled" keeps sessions for re-use, "unpooled" closes each after its operation. */
		public static final Field<String> SESSIONS = Fields.newStringField().identity("sessions").label("Sessions")
				.description("Whether sessions are kept for re-use").create();
	}

	public static class HandleSchema extends DefineArtifactHandleSchemaOperation {
		public static final Field<String> ID = Fields.newStringField().identity("id")
				.mapsTo(ArtifactFields.FORMATTED_ID).required().readOnly().create();
	}

	/** The client library: a logged-in session of the server. */
	public static class Session {
		/**
		 * Each Session holds its own HTTP client.
		 */
		private final HttpClient http = HttpClient.newHttpClient();
		private final URI location;
		private final String token;

		Session(URI location, String user) {
			this.location = location;
			// Logging in happens in the constructor: POST /sessions with the user name as the
			// body, and the answer body becomes the token. A failed login throws here, so no
			// Session exists without a token.
			this.token = send(HttpRequest.newBuilder(location.resolve("/sessions"))
					.POST(HttpRequest.BodyPublishers.ofString(user)));
		}

		String whoAmI() {
			// The server finds the session by the X-Session header and answers user@token, or 401
			// if the token is not open.
			return send(HttpRequest.newBuilder(location.resolve("/whoami")).header("X-Session", token).GET());
		}

		void logout() {
			// The token goes in the path; an unknown token gets a 401 from the server, and send
			// turns that into an exception.
			send(HttpRequest.newBuilder(location.resolve("/sessions/" + token)).DELETE());
		}

		private String send(HttpRequest.Builder request) {
			try {
				HttpResponse<String> response = http.send(request.build(), HttpResponse.BodyHandlers.ofString());
				// Any status of 300 or more, for example 401 with "no session", becomes an
				// IllegalStateException carrying the status and body.
				if (response.statusCode() >= 300) {
					throw new IllegalStateException(response.statusCode() + " " + response.body());
				}
				return response.body();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			} catch (InterruptedException e) {
				// Restores the interrupt flag before wrapping, so code further up can still see
				// the interrupt.
				Thread.currentThread().interrupt();
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Tells the providers how to make and end a Session for a repository; the context argument is
	 * not used.
	 */
	public static class SessionLifecycle implements RepositoryClientLifecycle<Session> {
		@Override
		public Session create(ArtifactRepository repository, Entity context) {
			return new Session(repository.getNormalizedLocation(), repository.getUsername());
		}

		@Override
		public void dispose(Session client) {
			// Disposing a session logs it out on the server, which is what raises the server's
			// logout count.
			client.logout();
		}
	}

	public static class PooledSessions extends RepositoryClientProvider<Session> {
		public PooledSessions() {
			// Default pooling: in the test these sessions are reused per repository and are not
			// logged out while it runs.
			super(RepositoryClientLifecycleStrategy.pooled(), new SessionLifecycle());
		}
	}

	public static class UnpooledSessions extends RepositoryClientProvider<Session> {
		public UnpooledSessions() {
			// With these settings the test sees a new login for every operation and a logout after
			// each one.
			super(RepositoryClientLifecycleStrategy.pooled(0, 5), new SessionLifecycle());
		}
	}

	public static class WhoAmI extends RetrieveRepositoryMetadataOperation {
		@Inject
		private PooledSessions pooled;

		@Inject
		private UnpooledSessions unpooled;

		@Override
		protected RepositoryMetadata retrieveMetadata(ArtifactRepository repository) {
			// Any value other than exactly "unpooled", including a missing attribute, selects the
			// pooled provider.
			RepositoryClientProvider<Session> sessions = "unpooled".equals(
					repository.getAttribute(RepositorySchema.SESSIONS)) ? unpooled : pooled;
			// The Session from the chosen provider asks the server who it is, and the answer (for
			// example ann@s1) becomes the version; the timezone is fixed.
			return newBuilder().setVersion(sessions.get().whoAmI()).setTimezone("UTC").create();
		}
	}
}
