/*
 * Gives out the local sync persistence stores, opening the database lazily on the first request
 * for any of them. start() opens the database, builds each store over one shared connection and
 * the DatabaseManager, wraps each store in transaction advice, and then runs the schema update. A
 * failed start is cached and rethrown until restart() clears it. While the migration flag is set,
 * start() does nothing. renameRepository walks every store, renaming the synchronization logs in
 * batches with a full restart between batches.
 */
package com.selvovo.internal.sync.core.persistence;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.persistence.changelog.ChangeLogStore;
import com.selvovo.internal.sync.core.persistence.changelog.DBChangeLogStore;
import com.selvovo.internal.sync.core.persistence.event.DBSyncEventsPersistenceStore;
import com.selvovo.internal.sync.core.persistence.event.SyncEventStore;
import com.selvovo.internal.sync.core.persistence.person.DBRepositoryPersonStore;
import com.selvovo.internal.sync.core.persistence.person.DBRepositoryPersonSynchronizationStore;
import com.selvovo.internal.sync.core.persistence.person.IRepositoryPersonStore;
import com.selvovo.internal.sync.core.persistence.person.IRepositoryPersonSynchronizationStore;
import com.selvovo.server.core.events.EventBus;
import com.selvovo.sync.core.persistence.service.IModelPersistenceService;

import java.sql.Connection;
import java.sql.SQLException;

import javax.inject.Inject;

/**
 * Instances of this class allow various persistence stores to be obtained.
 * 
 */
public class PersistenceManager {

	// Property files to load
	public static final String PROPERTY_FILENAME = "database.properties";

	public static final String PROPERTY_TYPE = "jdbc.type";

	/**
	 * The store fields are assigned only by start(), so they stay null before the first start and
	 * while a migration is in progress.
	 */
	private ISyncContextPersistenceStore syncContextPersistenceStore;
	private ICommentDataPersistenceStore commentDataPersistenceStore;
	private ISynchronizationLogStore synchronizationLogStore;
	private ISyncMetricsPersistenceStore syncMetricsPersistenceStore;
	private IRepositoryPersonStore repositoryPersonStore;
	private IRepositoryPersonSynchronizationStore repositoryPersonSynchronizationStore;
	private SyncEventStore syncEventStore;
	private ChangeLogStore changeLogStore;

	private final SyncDatabase database;
	/**
	 * Holds the status of a failed start; as long as it is non-null, every start() throws it again
	 * instead of retrying.
	 */
	private SyncStatus initializationError;
	private boolean migrationInProgress;
	/**
	 * Created in start() and closed and set to null by disposeAllAndClose(), so it is null
	 * whenever the database is not running.
	 */
	private DatabaseManager databaseManager;
	private final IModelPersistenceService modelPersistenceService;
	private final EventBus eventBus;

	@Inject
	public PersistenceManager(SyncDatabase syncDatabase, IModelPersistenceService modelPersistenceService,
			EventBus eventBus) throws SyncException {
		// Only the database is required; no connection is opened until start() runs.
		this.database = Preconditions.checkNotNull(syncDatabase);
		this.modelPersistenceService = modelPersistenceService;
		this.eventBus = eventBus;
	}

	/**
	 * Every store getter calls this method, so it must return fast once the database is running;
	 * the checks below run in order: migration flag, cached error, already started.
	 */
	public synchronized void start() throws SyncException {
		if (migrationInProgress) {
			// don't do anything while migration is in progress.
			return;
		}
		if (initializationError != null) {
			throw new SyncException(initializationError);
		}

		if (database.isStarted()) {
			return;
		}

		try {
			database.start();
			// A read-only or failing connection throws SyncException here, which the catch below
			// caches as the initialization error.
			Connection connection = getConnection();

			databaseManager = new DatabaseManager();
			databaseManager.intitFromLocalSyncDatabase(database);
			TransactionAdvice trxAdvice = databaseManager.getTrxAdvice();
			// Every store shares this one connection and DatabaseManager, and callers get the
			// advised interface rather than the DB class, so store calls run through the
			// transaction advice.
			this.syncContextPersistenceStore = trxAdvice.advise(new DBSyncContextPersistenceStore(connection,
					databaseManager), ISyncContextPersistenceStore.class);
			this.synchronizationLogStore = trxAdvice.advise(new DBSynchronizationLogStore(connection, databaseManager),
					ISynchronizationLogStore.class);
			this.commentDataPersistenceStore = trxAdvice.advise(
					new DBCommentDataPersistenceStore(connection, databaseManager), ICommentDataPersistenceStore.class);
			this.syncMetricsPersistenceStore = trxAdvice.advise(
					new DBSyncMetricsPersistenceStore(connection, databaseManager), ISyncMetricsPersistenceStore.class);

			this.repositoryPersonStore = trxAdvice.advise(new DBRepositoryPersonStore(connection, databaseManager),
					IRepositoryPersonStore.class);
			this.repositoryPersonSynchronizationStore = trxAdvice.advise(new DBRepositoryPersonSynchronizationStore(
					connection, databaseManager), IRepositoryPersonSynchronizationStore.class);
			this.syncEventStore = trxAdvice.advise(new DBSyncEventsPersistenceStore(connection, databaseManager),
					SyncEventStore.class);
			this.changeLogStore = trxAdvice.advise(new DBChangeLogStore(connection, databaseManager), ChangeLogStore.class);
			// Runs last because the schema manager calls back into getConnection,
			// getChangeLogStore and getSyncEventImporter, which need the stores and
			// databaseManager set; the nested start() call works because Java monitors are
			// reentrant.
			new PersistenceSchemaManager(this, modelPersistenceService, eventBus).update();
		} catch (SyncException e) {
			// Caching the status before stop() makes later getters fail fast with the same error
			// until restart() resets it.
			initializationError = e.getSyncStatus();
			stop();
			throw e;
		}
	}

	public synchronized void stop() {
		disposeAllAndClose();
		// Shutdown comes after the stop inside disposeAllAndClose, which only stops a database
		// that is started.
		database.shutdown();
	}

	private synchronized void disposeAllAndClose() {
		disposeAll();
		if (database.isStarted()) {
			database.stop();
		}
		if (databaseManager != null) {
			databaseManager.close();
			databaseManager = null;
		}
	}

	/**
	 * Stop and then start the database
	 */
	public void restart() throws SyncException {
		this.disposeAllAndClose();
		// Both flags must be cleared before start(), or start() would rethrow the old error or
		// return without opening anything.
		initializationError = null;
		migrationInProgress = false;
		start();
	}

	private void disposeAll() {
		this.syncContextPersistenceStore = null;
		this.commentDataPersistenceStore = null;
		this.synchronizationLogStore = null;
		this.syncMetricsPersistenceStore = null;
		this.repositoryPersonStore = null;
		this.repositoryPersonSynchronizationStore = null;
		this.syncEventStore = null;
	}

	/**
	 * Used by persistence stores to get a connection. No migration-in-progress checks are made here.
	 */
	public Connection getConnection() throws SyncException {
		// Used for the stores and the schema update; a read-only connection is refused with
		// ERR_DB_READ_ONLY, and the status carries the JDBC URL.
		Connection connection = database.getConnection();
		try {
			if (connection.isReadOnly()) {
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_DB_READ_ONLY, connection.getMetaData()
						.getURL()));
			}
		} catch (SQLException e) {
			// Any JDBC failure while checking the connection becomes ERR_PERSISTENT_STORE with the
			// driver message.
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e.getMessage()));
		}
		return connection;
	}

	/**
	 * Calls start() first, so the first request of any store opens the database; during a
	 * migration the field is returned as it stands.
	 */
	public ISyncContextPersistenceStore getSyncContextPersistenceStore() throws SyncException {
		start();
		return syncContextPersistenceStore;
	}

	public ICommentDataPersistenceStore getCommentDataPersistenceStore() throws SyncException {
		start();
		return commentDataPersistenceStore;
	}

	public ISynchronizationLogStore getSynchronizationLogStore() throws SyncException {
		start();
		return synchronizationLogStore;
	}

	public ISyncMetricsPersistenceStore getSyncMetricsPersistenceStore() throws SyncException {
		start();
		return syncMetricsPersistenceStore;
	}

	public IRepositoryPersonStore getRepositoryPersonStore() throws SyncException {
		start();
		return repositoryPersonStore;
	}

	public IRepositoryPersonSynchronizationStore getRepositoryPersonSynchronizationStore() throws SyncException {
		start();
		return repositoryPersonSynchronizationStore;
	}

	public SyncEventStore getSyncEventStore() throws SyncException {
		start();
		return syncEventStore;
	}

	/**
	 * Protected so that PersistenceSchemaManager, in the same package, can read the change log
	 * during start().
	 */
	protected ChangeLogStore getChangeLogStore() throws SyncException {
		start();
		return changeLogStore;
	}

	/**
	 * Does not call start(), so databaseManager must already be set, as it is when update() calls
	 * this method. Only the migrator is wrapped in transaction advice; the four stores passed to
	 * it are plain DB stores.
	 */
	public PersistenceStoreMigrator getSyncEventImporter(IModelPersistenceService persistService) throws SyncException {
		DBSyncMetricsPersistenceStore metricsStore = new DBSyncMetricsPersistenceStore(getConnection(), databaseManager);
		DBSyncEventsPersistenceStore eventStore = new DBSyncEventsPersistenceStore(getConnection(), databaseManager);
		DBSyncContextPersistenceStore contextStore = new DBSyncContextPersistenceStore(getConnection(), databaseManager);
		DBSynchronizationLogStore logStore = new DBSynchronizationLogStore(getConnection(), databaseManager);

		DBSyncEventImportMigrator migrator = new DBSyncEventImportMigrator(this, databaseManager, metricsStore,
				eventStore, contextStore, logStore, persistService);
		return databaseManager.getTrxAdvice().advise(migrator, PersistenceStoreMigrator.class);
	}

	public boolean isMigrationRequired() {
		if (database != null && database.isMigrationRequired()) {
			return true;
		}
		return false;
	}

	/**
	 * While set, start() returns at once, so the getters do not open the database.
	 */
	public void setMigrationInProgress(boolean migrationInProgress) {
		this.migrationInProgress = migrationInProgress;
	}

	public boolean isMigrationInProgress() {
		return this.migrationInProgress;
	}

	/**
	 * Rename the specified repository in all local persistence stores.
	 * 
	 * @param syncAdapter
	 * @param oldRepoUrl
	 * @param newRepoUrl
	 * @throws SyncException
	 */
	public void renameRepository(SyncAdapter syncAdapter, String oldRepoUrl, String newRepoUrl) throws SyncException {
		// rename the sync context
		getSyncContextPersistenceStore().renameRepository(syncAdapter, oldRepoUrl, newRepoUrl);

		// rename comments
		getCommentDataPersistenceStore().renameRepository(syncAdapter, oldRepoUrl, newRepoUrl);

		// rename sync logs in batches
		renameRepositoryLogs(syncAdapter, oldRepoUrl, newRepoUrl);

		// rename persons
		getRepositoryPersonStore().renameRepository(syncAdapter, oldRepoUrl, newRepoUrl);

		// rename person/synchronization links
		getRepositoryPersonSynchronizationStore().renameRepository(syncAdapter, oldRepoUrl, newRepoUrl);
	}

	public void renameRepositoryLogs(SyncAdapter syncAdapter, String oldRepoUrl, String newRepoUrl)
			throws SyncException {
		// The first batch covers up to 100 logs; a null result means nothing is left, otherwise
		// the returned id is passed back as the point to continue from.
		Integer lastId = getSynchronizationLogStore().renameRepository(syncAdapter, oldRepoUrl, newRepoUrl, 100);

		while (lastId != null) {
			// restart between batches
			restart();

			// Each later batch runs on the freshly restarted database, again in batches of 100.
			lastId = getSynchronizationLogStore().renameRepository(syncAdapter, oldRepoUrl, newRepoUrl, lastId, 100);
		}
	}

	/**
	 * Null unless the database has been started and not stopped since.
	 */
	public DatabaseManager getDatabaseManager() {
		return databaseManager;
	}

	public boolean isStarted() {
		return database.isStarted();
	}

	public SyncDatabase getDatabase() {
		return database;
	}
}
