/*
 * Brings the database schema up to date by running the Liquibase changelog over the
 * PersistenceManager's connection. It then checks once whether legacy sync events need importing.
 * If they do, it posts ImportSyncEventsEvent; either way it records a change id so the check is
 * not made again. It is invoked from PersistenceManager.start() after the stores are assigned.
 */
package com.selvovo.internal.sync.core.persistence;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.persistence.changelog.ChangeLogStore;
import com.selvovo.internal.sync.core.persistence.event.ImportSyncEventsEvent;
import com.selvovo.server.core.events.EventBus;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.persistence.service.IModelPersistenceService;

import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;

import javax.inject.Inject;

import liquibase.Liquibase;
import liquibase.database.Database;
import liquibase.database.DatabaseFactory;
import liquibase.database.jvm.JdbcConnection;
import liquibase.exception.LiquibaseException;
import liquibase.resource.ClassLoaderResourceAccessor;
import liquibase.servicelocator.CustomResolverServiceLocator;
import liquibase.servicelocator.DefaultPackageScanClassResolver;
import liquibase.servicelocator.ServiceLocator;

import org.eclipse.core.runtime.FileLocator;

/**
 * Creates and updates the persistence store.
 * 
 */
class PersistenceSchemaManager {

	// Change id recorded once the sync event import has been queued.
	private final String IMPORT_EVENTS_CHANGE_ID = "importSyncEventsFor3.5";

	private static final Logger logger = Logger.getLogger(PersistenceSchemaManager.class);

	private final PersistenceManager persistenceManager;
	private final IModelPersistenceService modelPersistenceService;
	private final EventBus eventBus;

	@Inject
	PersistenceSchemaManager(PersistenceManager persistenceManager, IModelPersistenceService modelPersistenceService,
			EventBus eventBus) {
		this.persistenceManager = persistenceManager;
		this.modelPersistenceService = modelPersistenceService;
		this.eventBus = eventBus;
	}

	/**
	 * Liquibase finds its own services by listing its packages, which it can do for file and jar URLs; inside the
	 * platform its bundle hands out bundle resource URLs, which are resolved to the file or jar behind them.
	 */
	private static synchronized void locateLiquibaseServices() {
		// Installs the custom locator only once per process; the method is static and synchronized
		// so that concurrent updates cannot both replace it.
		if (ServiceLocator.getInstance() instanceof CustomResolverServiceLocator) {
			return;
		}
		ServiceLocator.setInstance(new CustomResolverServiceLocator(new DefaultPackageScanClassResolver() {
			@Override
			protected URL customResourceLocator(URL url) throws IOException {
				// URLs whose protocol starts with "bundle" are turned into their file or jar URL
				// by FileLocator; any other URL passes through unchanged.
				return url.getProtocol().startsWith("bundle") ? FileLocator.resolve(url) : url;
			}
		}, new ClassLoaderResourceAccessor(Liquibase.class.getClassLoader())));
	}

	public void update() throws SyncException {

		Connection connection = persistenceManager.getConnection();
		Liquibase liquibase = null;
		Database database = null;
		try {
			// The auto-commit setting is read before Liquibase runs and set back afterwards, but
			// only when it was true.
			boolean autocommit = connection.getAutoCommit();
			locateLiquibaseServices();
			database = DatabaseFactory.getInstance().findCorrectDatabaseImplementation(new JdbcConnection(connection));
			// The changelog is loaded from this class's class loader, so it must be packaged
			// alongside this class.
			liquibase = new Liquibase("META-INF/changelog.xml", new ClassLoaderResourceAccessor(getClass()
					.getClassLoader()), database);
			// forcefully release any remaining lock before updating
			liquibase.forceReleaseLocks();
			// A null contexts argument applies every pending change set regardless of context.
			liquibase.update(null);
			if (autocommit) {
				connection.setAutoCommit(autocommit);
			}
		} catch (LiquibaseException e) {
			logger.debug(e);
			// Liquibase and SQL failures both become ERR_PERSISTENT_STORE, which
			// PersistenceManager.start() then caches as its initialization error.
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e));
		} catch (SQLException e) {
			logger.debug(e);
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e));
		}

		ChangeLogStore changeLogStore = persistenceManager.getChangeLogStore();
		// Runs only while the change id is absent from the change log; the id is recorded whether
		// or not an import was needed.
		if (!changeLogStore.hasRun(IMPORT_EVENTS_CHANGE_ID)) {

			PersistenceStoreMigrator importer = persistenceManager.getSyncEventImporter(modelPersistenceService);
			// The import itself is not run here; posting the event leaves it to a listener on the
			// event bus.
			if (importer.needsMigrate()) {
				// queue the import migration
				eventBus.post(new ImportSyncEventsEvent());
			}
			// mark this migration as done
			changeLogStore.recordRun(IMPORT_EVENTS_CHANGE_ID);
		}
	}

}
