/*
 * Migrates a database from the old H2 1.1 format to the current H2 format and can restore the
 * pre-migration files. The run validates its inputs and checks free space, then sets the
 * persistence manager's migration flag. It then copies the files to a backup, trims old sync
 * history, dumps the old database to a temporary SQL script with the 1.1 driver, replays it with
 * the newer driver, and restarts the persistence manager. The static JDBC driver registration is
 * shared state: each phase deregisters every driver and registers only the one version it needs.
 */
package com.selvovo.internal.sync.core.migration;

import com.selvovo.internal.sync.core.persistence.H2Database;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;

import org.apache.commons.io.filefilter.FileFileFilter;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.h2.tools.RunScript;
import org.h2.upgrade.v1_1.tools.Script;

public class H2MigrationTool {

    private static final String USERNAME_KEY = "jdbc.h2.user.name";

    private static final String USERNAME_DEFAULT = "user";

    private static final String PASSWORD_KEY = "jdbc.h2.user.password";

    private static final String PASSWORD_DEFAULT = "pass";

    private static final String FILE_PASSWORD_KEY = "jdbc.h2.file.password";

    private static final String FILE_PASSWORD_DEFAULT = "pass";

    private static final Logger logger = Logger.getLogger(H2MigrationTool.class);

    /**
     * IOException and SQLException are wrapped in a CoreException with an ERROR status. The
     * IllegalArgumentException thrown by the checks passes through unwrapped.
     */
    public void run(File dbPathFrom, File dbPathTo, PersistenceManager persistenceManager) throws CoreException {
        try {
            internalRun(dbPathFrom, dbPathTo, persistenceManager);
        } catch (IOException e) {
            throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.sync.core.migration", e.getMessage(), e));
        } catch (SQLException e) {
            throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.sync.core.migration", e.getMessage(), e));
        } finally {
            // The flag is cleared even when a check fails before it was ever set. The null test
            // covers a failing checkArgs, which may run before the manager has been validated.
            if (persistenceManager != null) {
                persistenceManager.setMigrationInProgress(false);
            }
        }
    }

    private void internalRun(File dbPathFrom, File dbPathTo, PersistenceManager persistenceManager) throws IOException,
            SQLException, CoreException {

        // All three checks run before the migration flag is set or any file is touched, so a
        // rejected call leaves the database as it was.
        checkArgs(dbPathFrom, dbPathTo, persistenceManager);
        checkIfMigrationIsRequired(dbPathFrom);
        checkAvailableDiskSpace(dbPathFrom, dbPathTo);
        persistenceManager.setMigrationInProgress(true);

        // The backup is taken before the history trim, which is the first step that writes to the
        // old database.
        createBackup(dbPathFrom);
        String urlFrom = OldH2Database.getConnectionUrl(dbPathFrom);
        String urlTo = H2Database.getConnectionUrl(dbPathTo);

        // Trimming the sync log before scripting makes the script smaller and the replayed
        // database smaller.
        deleteOldHistoryRecords(dbPathFrom);

        String sqlScript = "migration-script.sql.tmp";

        long t0 = System.currentTimeMillis();
        createMigrationScriptFile(urlFrom, sqlScript);

        // When both paths are the same, the old top-level files are removed after the script
        // exists, so the replay creates a fresh database in their place. The backup subfolder is
        // left alone.
        if (dbPathTo.equals(dbPathFrom)) {
            deleteAllFiles(dbPathFrom);
        }

        // The 1.1 driver registered by the earlier steps is removed here, so the new-format URL is
        // served by the current driver.
        registerDriver_v1_3();
        logger.info("[4/5] Running the script...");
        // The null charset and the false continue-on-error flag make the first failing statement
        // abort the replay with an SQLException. In that case the temporary script is not deleted.
        RunScript.execute(urlTo,
                System.getProperty(USERNAME_KEY, USERNAME_DEFAULT),
                System.getProperty(PASSWORD_KEY, PASSWORD_DEFAULT),
                sqlScript,
                null,
                false);
        logExecutionTime(t0);
        org.h2.store.fs.FileUtils.delete(sqlScript);

        logger.info("[5/5] Connecting to the new database...");
        // Restarting lets the persistence manager reconnect to the database that was just rebuilt.
        persistenceManager.restart();

        logger.info("[5/5] All done.");
    }

    /**
     * Deregistering first leaves exactly this one driver in DriverManager, so any connection
     * opened afterwards uses the 1.1 implementation.
     */
    public static void registerDriver_v1_1() throws SQLException {
        deregisterAllDrivers();
        Driver driver = org.h2.upgrade.v1_1.Driver.load();
        DriverManager.registerDriver(driver);
    }

    public static void registerDriver_v1_3() throws SQLException {
        deregisterAllDrivers();
        Driver driver = org.h2.Driver.load();
        DriverManager.registerDriver(driver);
    }

    private void checkArgs(File dbPathFrom, File dbPathTo, PersistenceManager persistenceManager) throws IOException {
        if (dbPathFrom == null || !dbPathFrom.exists()) {
            throw new IllegalArgumentException("dbPathFrom cannot be null and must exist");
        }

        Assert.isLegal(dbPathTo != null, "dbPathTo cannot be null");

        // A missing destination directory is created here, including any parents. An IOException
        // is raised only if it is absent and cannot be created.
        if (!dbPathTo.exists() && !dbPathTo.mkdirs()) {
            throw new IOException("failed to create destination database directory: " + dbPathTo);
        }

        Assert.isLegal(persistenceManager != null, "persistenceManager cannot be null");
    }

    private void checkIfMigrationIsRequired(File dbPathFrom) {
        if (!H2Database.isMigrationRequired(dbPathFrom)) {
            throw new IllegalArgumentException("The database at " + dbPathFrom + " does not need be migrated");
        }
    }

    private void checkAvailableDiskSpace(File dbPathFrom, File dbPathTo) throws IOException {
        File oldDbFile = new File(dbPathFrom, "synchronizer.data.db");
        long pathToUsableSpace = dbPathTo.getUsableSpace();
        long oldDbSize = oldDbFile.length();
        // Only the main data file is measured. For example, a 300 MB synchronizer.data.db needs at
        // least 600 MB free at the destination.
        if (pathToUsableSpace < 2 * oldDbSize) {
            String usableSpace = org.apache.commons.io.FileUtils.byteCountToDisplaySize(pathToUsableSpace);
            String requiredSpace = org.apache.commons.io.FileUtils.byteCountToDisplaySize(2 * oldDbSize);
            throw new IOException("Not enough disk space. " + requiredSpace + " of available space are required"
                    + ", is " + usableSpace);
        }
    }

    private void deleteOldHistoryRecords(File dbPathFrom) throws SQLException, CoreException {
        logger.info("[2/5] Deleting old sync history records...");
        registerDriver_v1_1();
        OldH2Database db = new OldH2Database(dbPathFrom);
        Connection connection = db.getConnection();
        try {
            OldDBSyncLogTrimmer oldStore = new OldDBSyncLogTrimmer(connection);
            int deleted = oldStore.deleteTaskLogUpToLastSuccess();
            logger.info("[2/5] Deleted " + deleted + " records.");
        } finally {
            db.stop();
        }
    }

    private void logExecutionTime(long start) {
        long end = System.currentTimeMillis();
        // Integer division truncates the result. For example, 999 ms gives 0 and the
        // less-than-a-second message, while 2500 ms logs 2s.
        long secs = (end - start) / 1000;
        if (secs == 0) {
            logger.info("[4/5] Migration done, took less than a second.");
        } else {
            logger.info("[4/5] Migration done, took " + secs + "s");
        }
    }

    /**
     * Drivers from every source are removed, not only H2 ones, for the rest of the JVM.
     */
    public static void deregisterAllDrivers() throws SQLException {
        Enumeration<Driver> e = DriverManager.getDrivers();
        while (e.hasMoreElements()) {
            DriverManager.deregisterDriver(e.nextElement());
        }
    }

    private void createBackup(File dbPathFrom) throws IOException {
        // The backup subfolder is named backup plus the current milliseconds, which
        // getLatestBackupFolder relies on when it picks the newest backup.
        String backupFolder = "backup" + System.currentTimeMillis();
        logger.info(String.format("[1/5] Creating a database backup in '%s'...", backupFolder));
        File dbBackupPath = new File(dbPathFrom, backupFolder);
        // The FILE filter copies only top-level files, so earlier backup folders are not nested
        // inside the new one.
        org.apache.commons.io.FileUtils.copyDirectory(dbPathFrom, dbBackupPath, FileFileFilter.FILE);
    }

    private void createMigrationScriptFile(String urlFrom, String sqlScript) throws SQLException {
        registerDriver_v1_1();

        logger.info("[3/5] Creating a SQL script file...");
        try {
            Script.execute(urlFrom,
                    System.getProperty(USERNAME_KEY, USERNAME_DEFAULT),
                    System.getProperty(PASSWORD_KEY, PASSWORD_DEFAULT),
                    sqlScript);
        } catch (SQLException e) {
            // Retry assuming the old database is AES encrypted
            Connection connection = DriverManager.getConnection(
                    urlFrom + ";CIPHER=AES",
                    System.getProperty(USERNAME_KEY, USERNAME_DEFAULT),
                    System.getProperty(FILE_PASSWORD_KEY, FILE_PASSWORD_DEFAULT)
                            + " " + System.getProperty(PASSWORD_KEY, PASSWORD_DEFAULT));
            // With the encryption suffix, H2 expects the file password and the user password
            // joined by a space. This path writes the script through ConnectionScript, which also
            // closes this connection.
            ConnectionScript.execute(connection, sqlScript);
        }
    }

    public void restoreBackup(File dbPathFrom) throws IOException {
        File backupFolder = getLatestBackupFolder(dbPathFrom);
        if (!backupFolder.exists()) {
            throw new IllegalStateException("backup folder doesn't exist");
        }
        // Only top-level files are deleted, so the backup folder survives until its contents are
        // copied back.
        deleteAllFiles(dbPathFrom);
        org.apache.commons.io.FileUtils.copyDirectory(backupFolder, dbPathFrom);
    }

    private void deleteAllFiles(File folder) throws IOException {
        // A null directory filter stops the listing from descending into subfolders. Delete
        // failures are logged and skipped, so the caller cannot tell whether every file was
        // removed.
        Collection<File> filesToDelete = org.apache.commons.io.FileUtils.listFiles(folder, FileFileFilter.FILE, null);
        for (File file : filesToDelete) {
            try {
                org.apache.commons.io.FileUtils.forceDelete(file);
            } catch (IOException e) {
                logger.warn("failed to delete old db", e);
            }
        }
    }

    private File getLatestBackupFolder(File dbPathFrom) {
        File[] listFiles = dbPathFrom.listFiles(new FileFilter() {

            @Override
            public boolean accept(File file) {
                if (file.isDirectory() && file.getName().startsWith("backup")) {
                    return true;
                }
                return false;
            }
        });
        if (listFiles == null || listFiles.length == 0) {
            throw new IllegalStateException("no backup folder found");
        }
        Arrays.sort(listFiles, new Comparator<File>() {

            @Override
            public int compare(File o1, File o2) {
                // Names are sorted in descending order. Because the suffixes are milliseconds of
                // equal length, backup1500 sorts before backup1400, and the most recent backup
                // ends up first.
                return o2.getName().compareTo(o1.getName());
            }
        });
        return listFiles[0];
    }
}
