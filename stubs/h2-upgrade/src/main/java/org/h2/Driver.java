/*
 * Stand-in for the driver of H2's 1.1 upgrade classes (org.h2.upgrade.v1_1.Driver): written here as org.h2.Driver
 * against the H2 1.1.118 engine and relocated with it (see pom.xml). It answers jdbc:h2v1_1: URLs, leaving jdbc:h2:
 * to the current H2, and opens them with the old engine.
 */
package org.h2;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import org.h2.engine.Constants;
import org.h2.jdbc.JdbcConnection;
import org.h2.message.Message;

public class Driver implements java.sql.Driver {

	private static final String URL_PREFIX = "jdbc:h2v1_1:";

	private static final Driver INSTANCE = new Driver();

	private static boolean registered;

	static {
		load();
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		try {
			// the old engine parses its own prefix
			return new JdbcConnection(Constants.START_URL + url.substring(URL_PREFIX.length()),
					info == null ? new Properties() : info);
		} catch (Exception e) {
			throw Message.convert(e);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(URL_PREFIX);
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 1;
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public boolean jdbcCompliant() {
		return true;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	public static synchronized Driver load() {
		if (!registered) {
			try {
				DriverManager.registerDriver(INSTANCE);
				registered = true;
			} catch (SQLException e) {
				// as the old engine does: the driver still serves when handed over directly
			}
		}
		return INSTANCE;
	}

	public static synchronized void unload() {
		if (registered) {
			try {
				DriverManager.deregisterDriver(INSTANCE);
			} catch (SQLException e) {
				// not registered any more
			}
			registered = false;
		}
	}
}
