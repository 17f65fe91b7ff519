package com.selvovo.internal.sync.core.util;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * JDBC helpers.
 */
public final class JdbcUtils {

	/**
	 * Closes the statement, if any, ignoring a failure to close it.
	 */
	public static void closeSilently(Statement statement) {
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException e) {
				// nothing to do: the statement is done with
			}
		}
	}

	private JdbcUtils() {
	}
}
