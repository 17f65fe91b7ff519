package com.selvovo.connector.microsoft.tfs.connection;

import com.google.common.base.Preconditions;
import com.google.common.net.UrlEscapers;
import com.microsoft.tfs.core.TFSConfigurationServer;
import com.microsoft.tfs.core.TFSConnection;
import com.microsoft.tfs.core.TFSTeamProjectCollection;
import com.microsoft.tfs.core.config.ConnectionAdvisor;
import com.microsoft.tfs.core.httpclient.Credentials;
import com.microsoft.tfs.core.httpclient.UsernamePasswordCredentials;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRepositorySchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.net.URI;
import java.text.MessageFormat;

class TfsConnections {
	/**
	 * All connection construction in this class shares this one lock, so no two constructions run
	 * at once.
	 */
	private static final Object CONNECTION_LOCK = new Object();

	/**
	 * @return configuration server pointing at the repository's location, with the repository's credentials and advisor
	 */
	static TFSConfigurationServer createTFSConfigurationServer(ArtifactRepository repository) {
		TFSConfigurationServer server;
		synchronized (CONNECTION_LOCK) {
			server = new TFSConfigurationServer(repository.getLocation(), createCredentials(repository),
					createConnectionAdvisor(repository));
		}
		return server;
	}

	/**
	 * Create a project collection connection, pointing within repository at the collection specified by the entity
	 * 
	 * @return TFS collection connection
	 */
	static TFSTeamProjectCollection createTFSTeamProjectCollection(ArtifactRepository repository, Entity context) {
		TFSTeamProjectCollection connection;
		synchronized (CONNECTION_LOCK) {
			// The collection precache below also runs while the lock is held.
			final URI collectionUri = calculateServerUri(repository, context);
			connection = new TFSTeamProjectCollection(collectionUri,
					createCredentials(repository), createConnectionAdvisor(repository));

			// Explicitly precache WIT data.
			connection.getWorkItemClient().precacheData();
		}

		return connection;
	}

	/**
	 * Builds the collection URL from the repository location and the escaped name of the collection given by the
	 * context.
	 */
	private static URI calculateServerUri(ArtifactRepository repository, Entity context) {
		final String collectionName = ((ValueWithLabel) context.getAttributeChecked(TfsFieldTemplates.COLLECTION)).getLabel();
		return URI.create(MessageFormat.format(
				"{0}/{1}", repository.getLocation().toString(), UrlEscapers.urlPathSegmentEscaper().escape(collectionName)));
	}

	private static Credentials createCredentials(ArtifactRepository repository) {
		final String username = (String) repository.getAttributeChecked(TfsRepositorySchema.USERNAME);
		final String password = (String) repository.getAttributeChecked(TfsRepositorySchema.PASSWORD);
		// A domain, if given, goes in the username field in front of the username.
		final String domain = (String) repository.getAttribute(TfsRepositorySchema.DOMAIN);
		final String qualifiedUsername = (domain == null ? username : (domain + "\\" + username));
		return new UsernamePasswordCredentials(qualifiedUsername, password);
	}

	private static ConnectionAdvisor createConnectionAdvisor(ArtifactRepository repository) {
		return new TfsConnectionAdvisor(repository);
	}

	private TfsConnections() {
	}

	public static void close(TFSConnection client) {
		Preconditions.checkNotNull(client);
		client.close();
		client.close();
		// Throws ClassCastException unless the connection was built with an
		// IsolatedPersistenceStoreProvider. Its temporary state is deleted after the connection is
		// closed.
		IsolatedPersistenceStoreProvider.class.cast(client.getPersistenceStoreProvider()).close();
	}

}
