/*
 * Runs an SQL connector operation inside one transaction on the connection taken from the
 * operation context. The operation is passed down the handler chain; on normal return the
 * underlying connection is committed, and on any exception it is rolled back instead. Commit and
 * rollback failures surface as a ConnectorException. The underlying connection is closed after
 * every call, and a close failure is only logged.
 */
package com.selvovo.internal.artifacts.sql;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.internal.artifacts.operation.ChainingOperationInvocationHandler;
import com.selvovo.internal.artifacts.operation.OperationContext;
import com.selvovo.internal.artifacts.operation.OperationInvocationHandler;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;

import org.eclipse.jdt.annotation.NonNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A handler for {@link Operation} classes belonging to the SQL connector. Invokes a declared operation and handles
 * transactional concerns.
 */
public class SqlOperationInvocationHandler extends ChainingOperationInvocationHandler {
    private final Logger logger;

    public SqlOperationInvocationHandler(OperationInvocationHandler delegate) {
        this(delegate, LoggerFactory.getLogger(SqlOperationInvocationHandler.class));
    }

    /*
     * package-private for testing
     */
    SqlOperationInvocationHandler(OperationInvocationHandler delegate, Logger logger) {
        super(delegate);
        this.logger = Preconditions.checkNotNull(logger);
    }

    @Override
    @NonNull
    public <T> T perform(Operation<T> operation, OperationContext context) {
        // The context must hold a Connection dependency, and the cast below requires it to be a
        // ConnectionFacade.
        Connection connection = context.getDependencyChecked(Connection.class);
        // Starts as true so that every exit other than a successful commit leads to a rollback.
        boolean rollback = true;
        ConnectionFacade connectionFacade = (ConnectionFacade) connection;
        try {
            try {
                // Passes the operation to the next handler; a runtime exception thrown here goes
                // out unwrapped after the rollback.
                T result = chain(operation, context);
                if (connectionFacade.hasDelegate()) {
                    connectionFacade.getDelegate().commit();
                }
                // Cleared only after commit returns, so a commit that throws SQLException still
                // gets a rollback in the finally block.
                rollback = false;
                return result;
            } finally {
                if (rollback && connectionFacade.hasDelegate()) {
                    connectionFacade.getDelegate().rollback();
                }
            }
        } catch (SQLException e) {
            // Covers SQLException from either commit or rollback.
            throw new ConnectorException(MessageFormat.format("Cannot complete transaction: {0}", e.getMessage()), e);
        } finally {
            // Runs after the rollback and the wrapping above; a close failure is only logged, so
            // it never replaces the result or an exception already thrown.
            if (connectionFacade.hasDelegate()) {
                try {
                    connectionFacade.getDelegate().close();
                } catch (SQLException e) {
                    logger.error(MessageFormat.format("Cannot close SQL connection: {0}", e.getMessage()), e);
                }
            }
        }
    }
}
