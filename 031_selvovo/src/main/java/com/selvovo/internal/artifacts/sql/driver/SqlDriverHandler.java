/*
 * Driver-specific behavior for SQL repositories, chosen from the configured JDBC driver class
 * name. A handler is notified when a driver is created. It deregisters the driver from
 * DriverManager and then runs a subclass hook. It fills connection properties with credentials
 * first and then with driver-specific settings. It also builds connection error messages and
 * decides whether an SQLException means bad credentials.
 */
package com.selvovo.internal.artifacts.sql.driver;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.sql.SqlConstants;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Properties;

public abstract class SqlDriverHandler {

    private static final String SQL_STATE_INVALID_AUTHORIZATION = "28000";

    /**
     * Chooses a subclass from the driver class prefix: "com.mysql.jdbc.Driver" gives the MySQL
     * handler. A name matching none of the prefixes throws IllegalStateException.
     */
    public static SqlDriverHandler create(ArtifactRepository repository) {
        Preconditions.checkNotNull(repository);
        ValueWithLabel connector = repository.getAttributeChecked(SqlConstants.JDBC_DRIVER);
        String driverClassName = connector.getProperty("jdbc-driver-class");

        if (driverClassName.startsWith("com.mysql.")) {
            return new MySqlDriverHandler(repository);

        } else if (driverClassName.startsWith("oracle.jdbc.")) {
            return new OracleSqlDriverHandler(repository);

        } else if (driverClassName.startsWith("org.apache.derby.")) {
            return new DerbyDriverHandler(repository);

        } else {
            throw new IllegalStateException(MessageFormat.format("Unsupported JDBC driver: {0}", driverClassName));
        }
    }

    /**
     * Subclasses read it to get the repository location and credentials.
     */
    protected final ArtifactRepository repository;

    protected SqlDriverHandler(ArtifactRepository repository) {
        this.repository = Preconditions.checkNotNull(repository);
    }

    /**
     * Check if the specified SQLException indicates an incorrect username or password
     */
    public boolean isInvalidAuthorization(SQLException e) {
        String sqlState = e.getSQLState();
        if (sqlState != null) {
            return sqlState.equals(SQL_STATE_INVALID_AUTHORIZATION);
        }
        return false;
    }

    /**
     * Perform any actions on the newly created {@link Driver}
     */
    public void driverCreated(Driver driver) {
        // Deregistration happens before the subclass hook; a failed deregistration is rethrown as
        // an unchecked exception, and the hook is then skipped.
        try {
            deregisterDriver(driver);
        } catch (SQLException e) {
            throw Throwables.propagate(e);
        }
        handleDriverCreated(driver);
    }

    protected abstract void handleDriverCreated(Driver driver);

    /**
     * Configure the specified connection properties for this driver
     */
    public void configureConnection(Properties properties) {
        Preconditions.checkNotNull(properties);
        // Credentials are set first, so a subclass could overwrite them with its additional
        // properties.
        configureConnectionCredentials(properties);
        configureAdditionalConnectionProperties(properties);
    }

    /**
     * Add additional connection properties
     */
    protected abstract void configureAdditionalConnectionProperties(Properties connectionProperties);

    /**
     * Add provided credentials to the specified connection properties
     */
    protected void configureConnectionCredentials(Properties props) {
        // A null username or password leaves that property unset instead of storing an empty
        // value.
        if (repository.getUsername() != null) {
            props.setProperty("user", repository.getUsername());
        }
        if (repository.getPassword() != null) {
            props.setProperty("password", repository.getPassword());
        }
    }

    /*
     * Override for testing
     */
    void deregisterDriver(Driver driver) throws SQLException {
        DriverManager.deregisterDriver(driver);

    }

    /**
     * Produce a useful/supportable error message for a sql exception attempting to connect
     */
    public String newConnectionExceptionMessage(SQLException e) {
        // For message "Access denied", state 28000 and error code 0, the result is "Cannot connect
        // to <location>: Access denied  (sqlState=28000 errorCode=0)".
        return MessageFormat.format("Cannot connect to {0}: {1}  ({2}errorCode={3})", repository.getNormalizedLocation(),
                e.getMessage(), getSqlStateMessagePart(e), e.getErrorCode());
    }

    public static String getSqlStateMessagePart(SQLException e) {
        String message = e.getMessage();
        String sqlState = e.getSQLState();
        // The state is left out when it is absent or already appears in the message text, so it is
        // never shown twice.
        if (sqlState == null || (message != null && message.contains(sqlState))) {
            return "";
        }
        // The trailing space separates this part from the "errorCode=" that follows it.
        return MessageFormat.format("sqlState={0} ", sqlState);
    }

}
