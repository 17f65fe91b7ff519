package com.selvovo.artifacts.sql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Convenience extension point for returning a list of values from a query; derived types need only implement
 * {@link #createValue(ResultSet)}; return {@code null} to exclude a row from the result.
 * 
 */
public abstract class ListSqlResult<V> extends SqlResult<List<V>> {
	@Override
	protected final List<V> processResults(final ResultSet resultSet) throws SQLException {
		final List<V> results = new ArrayList<V>();
		while (resultSet.next()) {
			final V value = createValue(resultSet);
			// Rows for which createValue returns null are skipped, so the list may be shorter than
			// the row count, or empty, but is never null.
			if (value != null) {
				results.add(value);
			}
		}
		return results;
	}

	@Nullable
	protected abstract V createValue(ResultSet resultSet) throws SQLException;
}
