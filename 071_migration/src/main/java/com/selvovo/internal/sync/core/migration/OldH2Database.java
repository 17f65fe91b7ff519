/*
 * Opens and holds one connection to a database in the 1.1 format. Construction loads the old
 * driver and builds the URL from the directory. It tries a plain login, retries with AES
 * encryption if that fails, and then runs an initializing statement. Callers use getConnection
 * while the object lives and must call stop to close it. Credentials come from system properties,
 * with defaults.
 */
package com.selvovo.internal.sync.core.migration;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;

/**
 * Wraps a connection to a database in the old H2 1.1 format.
 */
class OldH2Database {

    private static final Logger logger = Logger.getLogger(OldH2Database.class);

    private static final String JDBC_H2_CONNECTION_STRING = "jdbc:h2v1_1:";

    private static final String USERNAME_KEY = "jdbc.h2.user.name";

    private static final String USERNAME_DEFAULT = "user";

    private static final String PASSWORD_KEY = "jdbc.h2.user.password";

    private static final String PASSWORD_DEFAULT = "pass";

    private static final String FILE_PASSWORD_KEY = "jdbc.h2.file.password";

    private static final String FILE_PASSWORD_DEFAULT = "pass";

    private static final String DRIVER = "org.h2.upgrade.v1_1.Driver";

    private static final String DB_FILENAME = "synchronizer";

    private final Connection connection;

    /**
     * Set during construction and never changed. It always holds the URL without the encryption
     * suffix, even when the encrypted retry succeeded.
     */
    private String connectionUrl;

    public OldH2Database(File dbPath) throws CoreException {
        connection = createConnection(dbPath);
        // This runs after createConnection has assigned the final field, since it uses that
        // connection.
        initializeDatabase();
    }

    private void initializeDatabase() throws CoreException {
        try {
            Statement statement = connection.createStatement();
            try {
                // A failure here is thrown as SyncException, so construction fails.
                statement.execute("set allow_literals ALL;");
            } finally {
                statement.close();
            }

        } catch (SQLException e) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e,
                    new String[] { Messages.OldH2Database_Error_Initializing_Database }));
        }
    }

    /**
     * Errors from both steps are logged rather than thrown, so stop never throws SQLException and
     * the close is attempted even if the first statement fails.
     */
    public void stop() {
        try {
            Statement statement = connection.createStatement();
            try {
                statement.execute("set allow_literals ALL;");
            } finally {
                statement.close();
            }

        } catch (SQLException e) {
            logger.error(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e,
                    new String[] { Messages.OldH2Database_Unable_To_Set_Allow_Literals }));
        }
        try {
            connection.close();
        } catch (SQLException e) {
            logger.error(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e,
                    new String[] { Messages.OldH2Database_Unable_To_Close_Database }));
        }
    }

    private Connection createConnection(File dbPath) throws CoreException {
        Assert.isNotNull(dbPath);
        try {

            Connection conn = null;
            try {
                // A missing driver class is both logged and thrown as SyncException.
                Class.forName(DRIVER);
            } catch (ClassNotFoundException e1) {
                SyncStatus status = new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e1,
                        new String[] { Messages.OldH2Database_Unable_To_Load_Database_Driver });
                logger.error(status);
                throw new SyncException(status);
            }
            // An existing synchronizer.index.db file is removed before the connection opens.
            File indexFile = new File(dbPath, DB_FILENAME + ".index.db");
            if (indexFile.exists()) {
                indexFile.delete();
            }

            connectionUrl = getConnectionUrl(dbPath);

            try {
                // If the encrypted retry also fails, its SQLException reaches the outer catch and
                // becomes a SyncException with the initialization message.
                conn = DriverManager.getConnection(connectionUrl, getUsername(), getPassword());
            } catch (SQLException e) {
                // Retry assuming the database is AES encrypted
                conn = DriverManager.getConnection(connectionUrl + ";CIPHER=AES", getUsername(), System.getProperty(
                        FILE_PASSWORD_KEY, FILE_PASSWORD_DEFAULT)
                        + " " + getPassword());
            }

            // Auto-commit makes each statement run through this connection, such as the trimmer's
            // deletes, commit at once.
            conn.setAutoCommit(true);

            return conn;
        } catch (SQLException e) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e,
                    new String[] { Messages.OldH2Database_Unable_To_Initialize_Persistence_Database }));
        }
    }

    public String getPassword() {
        return System.getProperty(PASSWORD_KEY, PASSWORD_DEFAULT);
    }

    public String getUsername() {
        return System.getProperty(USERNAME_KEY, USERNAME_DEFAULT);
    }

    /**
     * The URL is the prefix followed by the absolute path of the synchronizer base name inside the
     * directory. For example, /data gives jdbc:h2v1_1:/data/synchronizer.
     */
    public static String getConnectionUrl(File dbPath) {
        File dbFile = new File(dbPath, DB_FILENAME);
        return JDBC_H2_CONNECTION_STRING + dbFile.getAbsolutePath();
    }

    public Connection getConnection() {
        return connection;
    }

    public String getConnectionUrl() {
        return connectionUrl;
    }
}
