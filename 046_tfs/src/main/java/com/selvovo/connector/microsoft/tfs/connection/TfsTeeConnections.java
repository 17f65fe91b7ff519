/*
 * Builds TFS SDK connections for an artifact repository. A configuration server is created only
 * after plain http locations are rejected, unless the repository allows them, and it gets either
 * personal access token or username/password credentials plus a repository-specific connection
 * advisor. createTFSTeamProjectCollection connects that server, looks up the collection by GUID,
 * optionally precaches work item client data, and closes the server in a finally block. Creation
 * and connection run under one static lock, which the nested synchronized blocks re-enter on the
 * same thread. Time-outs, driver null pointers and connection resets become retry or transport
 * exceptions, and the close helpers log errors instead of throwing them.
 */
package com.selvovo.connector.microsoft.tfs.connection;

import com.microsoft.tfs.core.TFSConfigurationServer;
import com.microsoft.tfs.core.TFSConnection;
import com.microsoft.tfs.core.TFSTeamProjectCollection;
import com.microsoft.tfs.core.clients.framework.location.ConnectOptions;
import com.microsoft.tfs.core.config.ConnectionAdvisor;
import com.microsoft.tfs.core.httpclient.Credentials;
import com.microsoft.tfs.core.httpclient.UsernamePasswordCredentials;
import com.microsoft.tfs.core.ws.runtime.exceptions.InvalidServerResponseException;
import com.microsoft.tfs.util.GUID;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.authentication.AuthenticationSettings;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ConnectorTransportException;
import com.selvovo.artifacts.exceptions.InsecureRepositoryConnectionException;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRepositorySchema;
import com.selvovo.connector.microsoft.tfs.repository.TfsPersonalAccessTokenAuthenticationSchema;
import com.selvovo.connector.microsoft.tfs.repository.TfsPersonalAccessTokenAuthenticator;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.net.URI;
import java.text.MessageFormat;
import java.util.Optional;

import javax.xml.stream.XMLStreamException;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TfsTeeConnections {

	private static final Logger LOG = LoggerFactory.getLogger(TfsTeeConnections.class);

	/**
	 * Shared static monitor that serialises construction and connection of SDK objects in this
	 * class across threads; Java monitors are reentrant, so connectServer calling
	 * createTFSConfigurationServer under the same lock does not deadlock.
	 */
	private static final Object CONNECTION_LOCK = new Object();

	/**
	 * Checks the location before taking the lock, so an insecure configuration fails with
	 * InsecureRepositoryConnectionException before any SDK object is built.
	 */
	static TFSConfigurationServer createTFSConfigurationServer(ArtifactRepository repository) {
		checkInsecureConnectionConfiguration(repository);

		synchronized (CONNECTION_LOCK) {
			return new TFSConfigurationServer(repository.getNormalizedLocation(), createCredentials(repository),
					createConnectionAdvisor(repository));
		}
	}

	private static void checkInsecureConnectionConfiguration(ArtifactRepository repository) {
		URI repositoryLocation = repository.getNormalizedLocation();

		// Both conditions must hold to fail: a repository that allows insecure connections passes
		// even over http, and an https location passes regardless.
		if (!repository.isInsecureConnectionAllowed() && isRepositoryLocationInsecure(repositoryLocation)) {
			throw new InsecureRepositoryConnectionException(
					MessageFormat.format("Connection to {0} is not secure.", repositoryLocation));
		}
	}

	private static boolean isRepositoryLocationInsecure(URI repositoryLocation) {
		// The scheme is compared case-sensitively, so only a lowercase http scheme counts as
		// insecure; a URI without a scheme gives null here and is treated as secure.
		return "http".equals(repositoryLocation.getScheme());
	}

	/**
	 * Reads the collection attribute of the query entity, whose id is parsed as a GUID and whose
	 * label appears only in the not-found message, then delegates to the string overload.
	 */
	static TFSTeamProjectCollection createTFSTeamProjectCollection(ArtifactRepository repository,
			Entity collectionQuery, boolean precacheWorkItemClientData) {
		ValueWithLabel collectionOption = collectionQuery
				.getAttributeChecked(TfsFieldTemplates.COLLECTION);
		String collectionId = collectionOption.getId();
		String collectionName = collectionOption.getLabel();
		return createTFSTeamProjectCollection(repository, collectionId, collectionName, precacheWorkItemClientData);
	}

	public static TFSTeamProjectCollection createTFSTeamProjectCollection(ArtifactRepository repository,
			String collectionId, String collectionName, boolean precacheWorkItemClientData) {

		synchronized (CONNECTION_LOCK) {
			TFSConfigurationServer server = null;
			try {

				// If connectServer throws, server stays null and the finally block skips closing.
				server = connectServer(repository);

				TFSTeamProjectCollection teamProjectCollection = server.getTeamProjectCollection(new GUID(collectionId));

				// A null result means the server has no collection with that GUID; the message
				// carries both name and id.
				if (teamProjectCollection == null) {
					throw new IllegalStateException(
							"Unable to find Team Project Collection " + collectionName + " (" + collectionId + ")");
				}
				if (precacheWorkItemClientData) {
					precacheWorkItemClientData(teamProjectCollection);
				}
				return teamProjectCollection;
			} finally {
				// Runs on every exit path, including after a successful return, and closeClient
				// swallows close errors so they never replace the method's own result or
				// exception.
				if (server != null) {
					closeClient(server);
				}
			}
		}
	}

	/**
	 * A NullPointerException from inside the driver's getConnection becomes a
	 * RetryOperationException, and any other one is wrapped in IllegalStateException; an
	 * InvalidServerResponseException caused by a connection reset becomes a
	 * ConnectorTransportException, and other server-response errors propagate unchanged.
	 */
	private static void precacheWorkItemClientData(TFSTeamProjectCollection tfsTeamProjectCollection) {
		try {
			tfsTeamProjectCollection.getWorkItemClient().precacheData();
		} catch (NullPointerException e) {
			if (isRetryableJdbcDriverConnectionException(e)) {
				throw new RetryOperationException(new ConnectorException(e.getMessage(), e));
			} else {
				throw new IllegalStateException(e);
			}
		} catch (InvalidServerResponseException e) {
			if (isRetryableSocketException(e)) {
				throw new ConnectorTransportException(e.getMessage(), e);
			} else {
				throw e;
			}
		}
	}

	/**
	 * Rethrowing the caught Exception compiles because the try body throws only unchecked
	 * exceptions; only failures that isTimeOut recognises are turned into retries.
	 */
	private static TFSConfigurationServer connectServer(ArtifactRepository repository) {
		synchronized (CONNECTION_LOCK) {
			TFSConfigurationServer server = createTFSConfigurationServer(repository);
			try {
				server.connect(ConnectOptions.INCLUDE_SERVICES);
			} catch (Exception e) {
				if (isTimeOut(e)) {
					throw new RetryOperationException(new ConnectorException(e.getMessage(), e));
				} else {
					throw e;
				}
			}
			return server;
		}
	}

	static boolean isRetryableJdbcDriverConnectionException(NullPointerException e) {
		// the HSQLDB driver may throw a NullPointerException instead of
		// reporting a connection error
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		// Scans every stack frame, so the driver call can sit at any depth; the match is a
		// substring of the frame's string form, and an empty stack trace returns false.
		for (StackTraceElement element : stackTraceElements) {
			if (element.toString().contains("org.hsqldb.jdbcDriver.getConnection")) {
				return true;
			}
		}
		return false;
	}

	static boolean isRetryableSocketException(InvalidServerResponseException e) {
		// a connection reset while reading the response can be retried
		Throwable cause = e.getCause();
		// Only the direct cause is examined, and it must be an XMLStreamException; a null message
		// is treated as empty and never matches.
		return ((cause instanceof XMLStreamException) && Optional.ofNullable(cause.getMessage())
				.orElse("").contains("Connection reset"));
	}

	static boolean isTimeOut(Exception e) {
		// sometimes connecting to server times out
		Throwable cause = e.getCause();
		// Example: an exception with a null message whose cause reads "Read timed out" returns
		// true, while a time-out mentioned only two causes deep is not found.
		return Optional.ofNullable(e.getMessage()).orElse("").contains("timed out")
				|| ((cause != null) && Optional.ofNullable(cause.getMessage()).orElse("")
						.contains("timed out"));
	}

	/**
	 * Uses personal access token credentials when the authenticator reports that mode and
	 * username/password otherwise; the result goes into each new configuration server.
	 */
	static Credentials createCredentials(ArtifactRepository repository) {
		return TfsPersonalAccessTokenAuthenticator.isPersonalAccessTokenAuthentication(repository)
				? createPersonalAccessTokenCredentials(repository)
				: createUsernamePasswordCredentials(repository);
	}

	private static Credentials createPersonalAccessTokenCredentials(ArtifactRepository repository) {
		AuthenticationSettings authSettings = repository.getAuthenticationSettings();
		// The token is wrapped in the SDK's PatCredentials subtype of UsernamePasswordCredentials.
		return new UsernamePasswordCredentials.PatCredentials(
				authSettings.getAttributeChecked(TfsPersonalAccessTokenAuthenticationSchema.AUTH_TOKEN));
	}

	private static Credentials createUsernamePasswordCredentials(ArtifactRepository repository) {
		// The user name comes from TfsQualifiedUserGenerator and the password from the
		// repository's PASSWORD attribute.
		return new UsernamePasswordCredentials(TfsQualifiedUserGenerator.getQualifiedUsername(repository),
				repository.getAttributeChecked(TfsRepositorySchema.PASSWORD));
	}

	private static ConnectionAdvisor createConnectionAdvisor(ArtifactRepository repository) {
		return new TfsConnectionAdvisor(repository);
	}

	/**
	 * Private constructor, since every member of this class is static.
	 */
	private TfsTeeConnections() {
	}

	/**
	 * The persistence store is fetched before the client is closed and closed after it; if
	 * fetching fails, only the client is closed.
	 */
	public static void closeClientAndPersistenceStore(TFSConnection client) {
		TfsIsolatedPersistenceStoreProvider clientPersistenceStore = getPersistenceStore(client);
		closeClient(client);
		if (clientPersistenceStore != null) {
			closePersistenceStore(clientPersistenceStore);
		}
	}

	private static @Nullable TfsIsolatedPersistenceStoreProvider getPersistenceStore(TFSConnection client) {
		try {
			// The cast expects a TfsIsolatedPersistenceStoreProvider; a ClassCastException is
			// logged at debug level and yields null, like any other failure.
			return (TfsIsolatedPersistenceStoreProvider) client.getPersistenceStoreProvider();
		} catch (Exception e) {
			LOG.debug("Unable to retrieve TFS SDK persistence store.", e);
			return null;
		}
	}

	private static void closeClient(TFSConnection client) {
		try {
			// Already-closed clients are skipped; any failure, including from isClosed, is logged
			// at debug level and not rethrown, so finally blocks that call this are not
			// interrupted.
			if (!client.isClosed()) {
				client.close();
			}
		} catch (Exception e) {
			LOG.debug("Error during closing of TFS SDK connection.", e);
		}
	}

	private static void closePersistenceStore(TfsIsolatedPersistenceStoreProvider persistenceStore) {
		try {
			persistenceStore.close();
		} catch (Exception e) {
			LOG.debug("Error during closing of TFS SDK persistence store.", e);
		}
	}
}
