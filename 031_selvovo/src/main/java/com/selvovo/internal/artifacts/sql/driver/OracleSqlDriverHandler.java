/*
 * Handles Oracle drivers. It accepts only driver versions 11.2 or newer, and it recognizes
 * Oracle's own ways of reporting bad credentials on top of the standard SQLState check.
 */
package com.selvovo.internal.artifacts.sql.driver;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ConnectorException;

import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

class OracleSqlDriverHandler extends SqlDriverHandler {
    private static final String SQL_STATE_EXECUTION_PHASE_ERROR = "72000";
    private static final String SQL_STATE_INVALID_AUTHORIZATION_PREFIX_ORACLE = "ORA-01017";
    private static final int ERROR_CODE_AUTHENTICATION_FAILURE_ORACLE = 1017;

    OracleSqlDriverHandler(ArtifactRepository repository) {
        super(repository);
    }

    @Override
    public boolean isInvalidAuthorization(SQLException e) {
        String sqlState = e.getSQLState();
        if (sqlState != null) {
            if (isOra01017(sqlState) || isExecutionPhase1017(e, sqlState)) {
                return true;
            }
        }
        return super.isInvalidAuthorization(e);
    }

    @Override
    protected void handleDriverCreated(Driver driver) {
        checkCompatibleDriverVersion(driver);
    }

    @Override
    protected void configureAdditionalConnectionProperties(Properties properties) {
    }

    private void checkCompatibleDriverVersion(Driver driver) {
        // Accepts major versions above 11, and major version 11 only with minor version 2 or more.
        // So 10.2 and 11.1 are rejected, while 11.2 and 12.1 pass.
        if (!(driver.getMajorVersion() >= 11 && (driver.getMajorVersion() != 11 || driver.getMinorVersion() >= 2))) {
            throw new ConnectorException("Oracle JDBC driver version must be 11.2 or newer");
        }
    }

    private boolean isExecutionPhase1017(SQLException e, String sqlState) {
        // bad credentials may also be reported as an execution phase error carrying the authentication error code
        if (sqlState.equals(SQL_STATE_EXECUTION_PHASE_ERROR) && e.getErrorCode() == ERROR_CODE_AUTHENTICATION_FAILURE_ORACLE) {
            return true;
        }
        return false;
    }

    /**
     * Uses a prefix match, so a state with text after ORA-01017 still counts.
     */
    private boolean isOra01017(String sqlState) {
        return sqlState.startsWith(SQL_STATE_INVALID_AUTHORIZATION_PREFIX_ORACLE);
    }

}
