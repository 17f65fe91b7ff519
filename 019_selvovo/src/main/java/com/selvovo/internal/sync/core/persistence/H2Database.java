/*
 * Wraps a file-based H2 database reached through one JDBC connection that the instance holds. The
 * URL is fixed when the object is built. By default it names a file called synchronizer inside the
 * given directory. start opens the connection and applies session settings, including an optional
 * lock timeout taken from a system property. stop closes the connection and clears the field, so
 * isStarted turns false again.
 */
package com.selvovo.internal.sync.core.persistence;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.server.core.logging.Logger;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Represents a h2 database.
 * 
 */
public class H2Database implements SyncDatabase {
	private static final Logger logger = Logger.getLogger(H2Database.class);

	private static final String JDBC_H2_CONNECTION_STRING = "jdbc:h2:";
	public static final String USERNAME_KEY = "jdbc.h2.user.name";
	private static final String USERNAME_DEFAULT = "user";
	public static final String PASSWORD_KEY = "jdbc.h2.user.password";
	private static final String PASSWORD_DEFAULT = "pass";
	static final String TIMEOUT_KEY = "jdbc.h2.lock.timeout";

	private static final SyncDatabaseType TYPE = SyncDatabaseType.H2;

	private static final String DB_FILENAME = "synchronizer";

	/**
	 * Null until start succeeds and again after stop; volatile so that threads calling isStarted
	 * or getConnection see the latest assignment.
	 */
	protected volatile Connection connection;
	protected final String connectionUrl;
	protected final File dbPath;

	/**
	 * Builds the URL from the absolute path of the synchronizer file, so directory /data gives
	 * jdbc:h2:/data/synchronizer; a null directory fails the Guava check with a
	 * NullPointerException.
	 */
	public static String getConnectionUrl(File dbPath) {
		Preconditions.checkNotNull(dbPath);
		File dbFile = new File(dbPath, DB_FILENAME);
		return JDBC_H2_CONNECTION_STRING + dbFile.getAbsolutePath();

	}

	public H2Database(File dbPath) throws SyncException {
		this(dbPath, getConnectionUrl(dbPath));
	}

	/**
	 * Takes the URL as given; here dbPath is only stored for getDbPath and the migration check,
	 * not used to build the URL.
	 */
	public H2Database(File dbPath, String connectionUrl) throws SyncException {
		this.dbPath = dbPath;
		this.connectionUrl = connectionUrl;
	}

	@Override
	public void start() throws SyncException {
		connection = createConnection();
		try {
			Statement statement = connection.createStatement();
			try {
				statement.execute("set allow_literals ALL;");
				// A negative result means the property is unset, so the database keeps its own
				// lock timeout.
				long timeout = getTimeout();
				if (timeout >= 0) {
					logger.debug("Setting the h2 lock timeout to " + timeout + " ms.");
					statement.execute("set LOCK_TIMEOUT " + timeout + ";");
				}
			} finally {
				statement.close();
			}
		} catch (SQLException e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e,
					Messages.Database_Error_Initializing_Database));
		}
	}

	@Override
	public void stop() {
		// Expects a connection opened by start; if this statement fails, the failure is only
		// logged so the close below still runs.
		try {
			Statement statement = connection.createStatement();
			try {
				statement.execute("set allow_literals ALL;");
			} finally {
				statement.close();
			}
		} catch (SQLException e) {
			logger.logStatus(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e,
					Messages.H2Database_Unable_To_Set_Allow_Literals));
		}

		try {
			connection.close();
		} catch (SQLException e) {
			logger.logStatus(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e,
					Messages.Database_Unable_To_Close_Database));

		}
		// Cleared even when close fails, so isStarted reports false afterwards.
		connection = null;

	}

	@Override
	public void shutdown() {
		// No shutdown needed for h2.
	}

	@Override
	public boolean isStarted() {
		if (connection != null) {
			return true;
		}
		return false;
	}

	private Connection createConnection() throws SyncException {
		try {
			try {
				// A missing driver class is logged and rethrown as SyncException, which the outer
				// SQLException handler does not catch.
				Class.forName(TYPE.getDriver());
			} catch (ClassNotFoundException e) {
				SyncStatus status = new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e,
						Messages.Database_Unable_To_Load_Database_Driver);
				logger.logStatus(status);
				throw new SyncException(status);
			}

			Connection conn = DriverManager.getConnection(connectionUrl, getUser(), getPassword());
			conn.setAutoCommit(true);
			return conn;
		} catch (SQLException e) {
			// SQL state 08000 maps to the H2 lock status code; any other state, or a null one,
			// maps to the generic store error.
			if (e.getSQLState() != null && e.getSQLState().equals("08000")) {
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_H2_LOCK, e));
			}
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e,
					Messages.Database_Unable_To_Initialize_Persistence_Database));
		}
	}

	@Override
	public String getConnectionUrl() {
		return connectionUrl;
	}

	@Override
	public SyncDatabaseType getType() {
		return TYPE;
	}

	public long getTimeout() throws SyncException {
		String timeout = System.getProperty(TIMEOUT_KEY);
		if (timeout != null) {
			try {
				long delay = Long.parseLong(timeout);
				// Values up to 60000 ms are returned unchanged, so 5000 passes and 60001 throws; a
				// non-numeric value such as 5s throws through the NumberFormatException branch.
				if (delay > 1000 * 60) {
					throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, new Exception(
							"H2 connection lock delay cannot be longer than 10 seconds.")));
				}
				return delay;
			} catch (NumberFormatException e) {
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e));
			}
		}

		return -1;
	}

	@Override
	public String getPassword() {
		return System.getProperty(PASSWORD_KEY, PASSWORD_DEFAULT);
	}

	@Override
	public String getUser() {
		return System.getProperty(USERNAME_KEY, USERNAME_DEFAULT);
	}

	public File getDbPath() {
		return dbPath;
	}

	@Override
	public Connection getConnection() {
		return connection;
	}

	@Override
	public boolean isMigrationRequired() {
		return isMigrationRequired(dbPath);
	}

	/**
	 * True only when the directory exists and the file named with the H2Database_6 suffix exists
	 * but the one with the H2Database_5 suffix does not; a null or missing directory gives false.
	 */
	public static boolean isMigrationRequired(File refDbPath) {
		if (refDbPath == null) {
			return false;
		}
		if (!refDbPath.exists()) {
			return false;
		}
		File newDb = new File(refDbPath, DB_FILENAME + Messages.H2Database_5);
		File oldDb = new File(refDbPath, DB_FILENAME + Messages.H2Database_6);
		if (oldDb.exists() && !newDb.exists()) {
			return true;
		}
		return false;
	}

}
