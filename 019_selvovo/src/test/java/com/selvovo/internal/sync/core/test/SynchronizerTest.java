package com.selvovo.internal.sync.core.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.junit.Test;

import com.google.inject.Injector;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;
import com.selvovo.sync.core.TaskSyncModel;
import com.selvovo.sync.core.scheduler.SyncSchedulerService;
import com.selvovo.sync.core.persistence.service.IModelPersistenceService;

/**
 * The synchronizer as SyncModuleContainer wires it (its Guice modules) over a configuration folder. The licence stays in force: the tests call the steps of
 * SynchronizerJob.onStart that come after its licence check.
 */
public class SynchronizerTest {

	/** Job: start and stop the synchronizer from a synchronizer.xml, creating and migrating its database. */
	@Test
	public void startAndStopSynchronizer() throws Exception {
		MylynTasksHost.install();
		File configDir = Files.createTempDirectory("sync").toFile();
		Files.copy(SyncCore.class.getResourceAsStream("/sample-data/synchronizer.xml"),
				new File(configDir, "synchronizer.xml").toPath());

		Injector injector = SyncModuleContainer.createSynchronizerInjector(configDir, "synchronizer.xml");
		assertFalse(injector.getInstance(Synchronizer.class).isRunning());

		// behind the licence check: the configuration is read and validated, the database made
		TaskSyncModel model = injector.getInstance(IModelPersistenceService.class).getOperationalModel();
		assertTrue(String.valueOf(model.getStatus()), model.getStatus() == null || model.getStatus().isOK());
		assertEquals(2, model.getMetadata().getSyncSchedulableJobDefinitions().size());

		PersistenceManager persistenceManager = injector.getInstance(PersistenceManager.class);
		persistenceManager.start();
		assertTrue(persistenceManager.isStarted());
		Set<String> tables = new HashSet<String>();
		ResultSet rs = persistenceManager.getConnection().getMetaData().getTables(null, null, null, new String[] { "TABLE" });
		while (rs.next()) {
			tables.add(rs.getString("TABLE_NAME").toLowerCase());
		}
		assertTrue(tables.toString(), tables.containsAll(java.util.Arrays.asList("sync_log", "task_mapping_state",
				"sync_events", "sync_metric", "repository_person", "repository_person_synchronization",
				"comment_hashes", "sync_changelog", "databasechangelog")));
		SyncSchedulerService scheduler = injector.getInstance(SyncSchedulerService.class);
		scheduler.start(model.getMetadata().getSyncSchedulableJobDefinitions(), 2);
		assertTrue(scheduler.isRunning());
		scheduler.stop(true);
		assertFalse(scheduler.isRunning());
		persistenceManager.stop();
		assertFalse(persistenceManager.isStarted());
		assertTrue(new File(configDir, "db").isDirectory());
	}
}
