/*
 * Tests moving a sync database from the old H2 1.1 engine to the current one, and trimming the old
 * sync_log rows. The oldDatabase helper builds the source database, and each test uses it. It lets
 * a PersistenceManager over the old connection URL create the schema, then inserts sync_log rows
 * directly over JDBC. migrateDatabase runs H2MigrationTool into a fresh folder and reads the rows
 * back in time order. trimSyncLogs runs OldDBSyncLogTrimmer on the old database and checks which
 * rows are left.
 */
package com.selvovo.internal.sync.core.migration;

import static org.junit.Assert.assertEquals;

import com.selvovo.internal.sync.core.persistence.H2Database;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class H2MigrationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * An H2 1.1 sync database made by the synchronizer with the 1.1 engine (its schema), holding the given sync_log rows
	 * (sourceUrl, time, endState).
	 */
	private File oldDatabase(Object[]... logs) throws Exception {
		File dir = tmp.newFolder("old");
		// The 1.1 driver must be registered before the old connection URL is used, both by the
		// manager and by DriverManager below.
		H2MigrationTool.registerDriver_v1_1();
		PersistenceManager persistence = new PersistenceManager(
				new H2Database(dir, OldH2Database.getConnectionUrl(dir)), null, null);
		// Starting and then stopping the manager leaves the schema on disk, closed again before
		// the plain JDBC connection opens it for the inserts.
		persistence.start();
		persistence.stop();
		Connection c = DriverManager.getConnection(OldH2Database.getConnectionUrl(dir), "user", "pass");
		try {
			PreparedStatement insert = c.prepareStatement(
					"insert into sync_log(sourceUrl, proxyUrl, timeStamp, endState) values (?, 'proxy', ?, ?)");
			for (Object[] log : logs) {
				insert.setString(1, (String) log[0]);
				// The second value is in seconds: 3 becomes Timestamp(3000) in milliseconds, the
				// value trimSyncLogs expects as the earliest row left.
				insert.setTimestamp(2, new Timestamp((Integer) log[1] * 1000L));
				insert.setString(3, (String) log[2]);
				insert.execute();
			}
		} finally {
			c.close();
		}
		return dir;
	}

	@Test
	public void migrateDatabase() throws Exception {
		File from = oldDatabase(new Object[] { "http://a", 1, "DONE" }, new Object[] { "http://b", 2, "ERROR" });
		File to = tmp.newFolder("new");
		PersistenceManager persistence = new PersistenceManager(new H2Database(to), null, null);

		// The target manager is built over the new folder but not started here; the rows are read
		// through its connection and it is stopped at the end.
		new H2MigrationTool().run(from, to, persistence);
		try {
			ResultSet rs = persistence.getConnection().createStatement()
					.executeQuery("select sourceUrl, endState from sync_log order by timeStamp");
			rs.next();
			assertEquals("http://a DONE", rs.getString(1) + " " + rs.getString(2));
			rs.next();
			assertEquals("http://b ERROR", rs.getString(1) + " " + rs.getString(2));
		} finally {
			persistence.stop();
		}
	}

	@Test
	public void trimSyncLogs() throws Exception {
		File from = oldDatabase(new Object[] { "http://a", 1, "DONE" }, new Object[] { "http://a", 2, "ERROR" },
				new Object[] { "http://a", 3, "DONE" }, new Object[] { "http://a", 4, "ERROR" },
				new Object[] { "http://b", 1, "ERROR" });
		// Registers the 1.1 driver before OldH2Database opens its connection to the source folder.
		H2MigrationTool.registerDriver_v1_1();
		OldH2Database db = new OldH2Database(from);
		try {
			// of http://a the two before its last success go; http://b never succeeded, so it keeps all
			assertEquals(2, new OldDBSyncLogTrimmer(db.getConnection()).deleteTaskLogUpToLastSuccess());
			Statement s = db.getConnection().createStatement();
			ResultSet rs = s.executeQuery("select min(timeStamp), count(*) from sync_log where sourceUrl='http://a'");
			rs.next();
			assertEquals(new Timestamp(3000), rs.getTimestamp(1));
			assertEquals(2, rs.getInt(2));
		} finally {
			db.stop();
		}
	}
}
