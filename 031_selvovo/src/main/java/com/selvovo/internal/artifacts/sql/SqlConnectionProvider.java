/*
 * Opens new JDBC connections for the pool. It gets a driver, lets the driver handler fill the
 * connection properties, connects to the repository's normalized location and turns off
 * auto-commit before returning the connection. Connect failures are split into authentication
 * failures and other transport failures using the driver handler. Close wraps driver errors as
 * transport failures too.
 */
package com.selvovo.internal.artifacts.sql;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ConnectorTransportException;
import com.selvovo.internal.artifacts.sql.driver.SqlDriverHandler;
import com.selvovo.internal.artifacts.state.ResourcePool;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Properties;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link ResourcePool.ResourceProvider} for {@link Connection} resources.
 * 
 */
class SqlConnectionProvider implements ResourcePool.ResourceProvider<Connection> {
	private final ArtifactRepository repository;
	private final JdbcDriverProvider driverProvider;
	private final SqlDriverHandler driverHandler;
	private final Logger logger;

	@Inject
	public SqlConnectionProvider(final ArtifactRepository repository, final JdbcDriverProvider driverProvider) {
		this(repository, driverProvider, SqlDriverHandler.create(repository),
				LoggerFactory.getLogger(SqlConnectionProvider.class));
	}

	SqlConnectionProvider(final ArtifactRepository repository, final JdbcDriverProvider driverProvider,
			final SqlDriverHandler driverHandler, final Logger logger) {
		this.repository = checkNotNull(repository);
		this.driverProvider = checkNotNull(driverProvider);
		this.driverHandler = checkNotNull(driverHandler);
		this.logger = checkNotNull(logger);
	}

	@Override
	public Connection newResource() {
		// A new Driver instance is built for every connection, and the driver handler sees each
		// one.
		final Driver driver = driverProvider.get();
		try {
			final Properties properties = new Properties();
			driverHandler.configureConnection(properties);
			// Driver.connect returns null, rather than throwing, when the URL belongs to another
			// driver; hence the explicit check below.
			final Connection connection = driver.connect(repository.getNormalizedLocation().toString(), properties);

			if (connection == null) {
				throw new ConnectorException(MessageFormat.format(
						"Cannot connect to {0}: JDBC URL does not match driver {1}", repository.getNormalizedLocation(),
						driver.getClass().getName()));
			}
			traceConnection(connection);
			try {
				// With auto-commit off, statements stay uncommitted until an explicit commit or
				// rollback.
				connection.setAutoCommit(false);
				return connection;
			} catch (SQLException e) {
				// Closes before rethrowing, so a connection that cannot be configured is not left
				// open; the outer catch then classifies the error.
				connection.close();
				throw e;
			}
		} catch (SQLException e) {
			// Credential errors, as recognised by the driver-specific handler, become
			// AuthenticationFailedException. Its message joins the driver message, the handler's
			// SQL state part and the vendor error code.
			if (driverHandler.isInvalidAuthorization(e)) {
				final String sqlStateMessagePart = SqlDriverHandler.getSqlStateMessagePart(e);
				throw new AuthenticationFailedException(MessageFormat.format(
						"SQL authentication failed: {0} ({1}errorCode={2})",
						e.getMessage(), sqlStateMessagePart, e.getErrorCode()), e);
			}
			final String message = driverHandler.newConnectionExceptionMessage(e);
			throw new ConnectorTransportException(message, e);
		}
	}

	@Override
	public void close(final Connection connection) {
		checkNotNull(connection);
		try {
			connection.close();
		} catch (SQLException e) {
			// Falls back to a fixed message when the driver gives none.
			throw new ConnectorTransportException(MoreObjects.firstNonNull(e.getMessage(), "Cannot close SQL connection"), e);
		}
	}

	private void traceConnection(final Connection connection) throws SQLException {
		// Metadata is read only when trace logging is enabled, which spares those calls otherwise.
		if (logger.isTraceEnabled()) {
			final DatabaseMetaData metaData = connection.getMetaData();
			logger.trace("Established connection to {} server \"{}\" version {}, client \"{}\" version {}",
					repository.getNormalizedLocation(),
					metaData.getDatabaseProductName(),
					metaData.getDatabaseProductVersion(),
					metaData.getDriverName(),
					metaData.getDriverVersion());
		}
	}
}
