/*
 * Runs a query and turns its result set into one non-null value: value() gets the result set from
 * the subclass, hands it to processResults, and closes it whether or not reading succeeds. Any
 * SQLException is converted into a ConnectorException.
 */
package com.selvovo.artifacts.sql;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.exceptions.ConnectorException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;

/**
 * Provides basic support for executing a statement and reading the result into a value.
 * 
 */
public abstract class SqlResult<T> {
	public final T value() {
		try {
			final ResultSet resultSet = checkNotNull(createResultSet(), "Must provide a result set");
			try {
				return checkNotNull(processResults(resultSet), "Must provide a value");
			} finally {
				resultSet.close();
			}
		} catch (SQLException e) {
			// Failures from creating, reading and closing the result set all end up here;
			// subclasses may override the exception that is built.
			throw createFailureException(e);
		}
	}

	protected abstract ResultSet createResultSet() throws SQLException;

	protected abstract T processResults(ResultSet resultSet) throws SQLException;

	protected ConnectorException createFailureException(final SQLException cause) {
		return new ConnectorException(MessageFormat.format("SQL operation failed: {0}", cause.getMessage()), cause);
	}
}
