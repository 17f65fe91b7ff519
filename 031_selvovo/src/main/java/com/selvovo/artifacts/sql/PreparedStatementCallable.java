package com.selvovo.artifacts.sql;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.exceptions.ConnectorException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.concurrent.Callable;

/**
 * An operation performed to produce a value as the result of executing a SQL statement in the context of the current
 * API session.
 * 
 */
public abstract class PreparedStatementCallable<T> implements Callable<T> {
	protected abstract PreparedStatement createStatement() throws SQLException;

	protected abstract T perform(PreparedStatement statement) throws SQLException;

	@Override
	public final T call() {
		try {
			final PreparedStatement statement = checkNotNull(createStatement(), "Must provide a statement");
			try {
				// A null from perform fails with NullPointerException, which passes through
				// uncaught rather than becoming a ConnectorException.
				return checkNotNull(perform(statement), "Must provide a value");
			} finally {
				// The statement is closed whether perform succeeds, throws or returns null.
				statement.close();
			}
		} catch (SQLException e) {
			// Any SQLException from creating, performing or closing is rethrown unchecked.
			throw createFailureException(e);
		}
	}

	protected ConnectorException createFailureException(final SQLException cause) {
		return new ConnectorException(MessageFormat.format("SQL operation failed: {0}", cause.getMessage()), cause);
	}
}
