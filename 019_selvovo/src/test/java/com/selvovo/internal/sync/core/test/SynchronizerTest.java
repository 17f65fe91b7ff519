/*
 * Tests that drive the synchronizer through Guice injectors built by SyncModuleContainer over
 * SyncCore's shared configuration folder. Each test builds its own injector, either over
 * synchronizer.xml or over an XML model it writes beside it. Most tests take the
 * PersistenceManager from that injector, start it, work through its stores, and stop it in a
 * finally block, so the on-disk database and its rows carry over from test to test. For that
 * reason, assertions either compare against counts read beforehand or use URLs and mapping ids
 * made unique with System.nanoTime. The email tests send to an SmtpStandIn on a local port, and
 * the task-pair test wires adapters, strategies and a SyncContext by hand before running each
 * synchronizer against one proxy item.
 */
package com.selvovo.internal.sync.core.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import com.selvovo.internal.sync.core.SyncErrorReportElements;
import com.selvovo.internal.sync.core.persistence.ISyncContextPersistenceStore;
import com.selvovo.internal.sync.core.persistence.ISynchronizationLogStore;
import com.selvovo.internal.sync.core.persistence.model.TaskMappingStateQueryFilter;
import com.selvovo.sync.core.persistence.SyncHistoryTrimmingType;
import com.selvovo.internal.sync.core.persistence.event.SyncEvent;
import com.selvovo.internal.sync.core.persistence.person.RepositoryPersonSynchronization;
import com.selvovo.internal.sync.core.service.ISyncContextManagementService;
import com.selvovo.internal.sync.core.service.control.ServerStatus;
import com.selvovo.internal.sync.core.service.control.SyncControlService;
import com.selvovo.internal.sync.core.service.event.EventsQuery;
import com.selvovo.internal.sync.core.service.event.SyncEventService;
import com.selvovo.internal.sync.core.service.event.SyncEventType;
import com.selvovo.internal.sync.core.service.event.TimeAndCount;
import com.selvovo.internal.sync.core.service.event.TimeGranularity;
import com.selvovo.internal.sync.core.state.SyncContextModel;
import com.selvovo.internal.sync.core.state.SyncState.SyncStateStatus;
import com.selvovo.sync.core.transformer.SynchronizerUpdater;
import com.selvovo.stubs.smtp.SmtpStandIn;
import com.selvovo.internal.sync.core.SyncAdapterAuthenticationErrorEvent;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.mail.EmailMessage;
import com.selvovo.internal.sync.core.mail.EmailService;
import com.selvovo.internal.sync.core.mail.EmailServiceConfiguration;
import com.selvovo.internal.sync.core.mail.SmtpEmailService;
import com.selvovo.internal.sync.core.notification.NotificationManager;
import com.google.common.base.Optional;
import com.selvovo.sync.core.caster.link.TaskLinkToStringCaster;
import com.selvovo.commons.tasks.core.AttachmentSupport;
import com.selvovo.commons.tasks.core.SupportAttributeVolatility;
import com.selvovo.internal.sync.core.SyncAttachment;
import com.selvovo.internal.sync.core.strategy.AttachmentSynchronizer;
import com.selvovo.sync.core.attachment.AttachmentSyncStrategy;
import com.selvovo.sync.core.caster.CasterContextFactory;
import com.selvovo.internal.sync.core.change.QueryChangeDetector;
import com.selvovo.sync.core.change.QueryChangeDetectorDefinition;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import com.selvovo.commons.tasks.core.CommentSupport;
import com.selvovo.commons.tasks.core.util.MediaType;
import com.selvovo.internal.sync.core.SyncComment;
import com.selvovo.internal.sync.core.comment.DefaultCommentMatcher;
import com.selvovo.internal.sync.core.strategy.CommentSynchronizer;
import com.selvovo.internal.sync.core.strategy.RepositoryPersonSearcher;
import com.selvovo.internal.sync.core.util.ContentType;
import com.selvovo.internal.sync.core.proxystore.AttributeProxyAssociationStore;
import com.selvovo.internal.sync.core.proxystore.ProxyAssociation;
import com.selvovo.internal.sync.core.SyncCandidateDispatcher;
import com.selvovo.internal.sync.core.change.TaskChangeDetector;
import com.selvovo.sync.core.change.TaskChangeDetectorDefinition;
import com.selvovo.sync.core.scheduler.SyncSchedule;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import com.selvovo.internal.commons.core.TasktopCommonsCoreInternal;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryManager;
import org.eclipse.mylyn.tasks.core.ITask;
import com.selvovo.internal.sync.core.BlockManager;
import com.selvovo.internal.sync.core.PersonMonitorService;
import com.selvovo.internal.sync.core.ServerContext;
import com.selvovo.internal.sync.core.SyncContextManager;
import com.selvovo.internal.sync.core.SyncMonitor;
import com.selvovo.internal.sync.core.SynchronizerStats;
import com.selvovo.internal.sync.core.persistence.SyncStateManager;
import com.selvovo.internal.sync.core.state.SyncContextDataStore;
import com.selvovo.internal.sync.core.strategy.AttributeSynchronizer;
import com.selvovo.sync.core.caster.ValueMappingCaster;
import com.selvovo.sync.core.caster.XMLValueMappingCaster;
import com.selvovo.sync.core.strategy.DeclarativeTaskAttributeMapping;
import com.selvovo.sync.core.strategy.TaskAttributeMapping;
import com.selvovo.commons.tasks.core.TimeWorkedSupport;
import com.selvovo.epl.commons.core.DefaultTasktopTaskSchema;
import com.selvovo.epl.commons.core.TimeWorkedMapper;
import com.selvovo.internal.sync.core.SyncItem;
import com.selvovo.internal.sync.core.person.CopyPersonMapping;
import com.selvovo.internal.sync.core.state.SyncContext;
import com.selvovo.internal.sync.core.strategy.TimeWorkedSynchronizer;
import com.selvovo.sync.core.TaskSyncStrategy;
import com.selvovo.sync.core.TaskSyncStrategyMetadata;
import com.selvovo.sync.core.matcher.SyncMatchModule;
import com.selvovo.sync.core.strategy.TimeWorkedMapping;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import com.selvovo.client.core.AbstractErrorReportElement;
import com.selvovo.client.core.ErrorReportUtil;
import com.selvovo.client.core.ExtensionElement;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.internal.sync.core.RepositoryAccessManager;
import com.selvovo.internal.sync.core.RepositoryRenameService;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncAdapterManager;
import com.selvovo.internal.sync.core.url.change.SyncChangeRepositoryUrlResults;
import com.selvovo.internal.sync.core.SyncTaskJobFactory;
import com.selvovo.internal.sync.core.Tasks;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.eclipse.core.runtime.IStatus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.google.inject.Injector;
import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;
import com.selvovo.server.core.events.EventBus;
import com.selvovo.sync.core.TaskSyncModel;
import com.selvovo.sync.core.scheduler.SyncSchedulerService;
import com.selvovo.sync.core.persistence.service.IModelPersistenceService;
import com.selvovo.testsupport.MylynTasksHost;

/**
 * The synchronizer in the running platform, as SyncModuleContainer wires it (its Guice modules) over SyncCore's
 * configuration folder. The licence stays in force: the tests call the steps of
 * SynchronizerJob.onStart that come after its licence check.
 */
@RunWith(PlatformRunner.class)
public class SynchronizerTest {

	/**
	 * Runs before every test, so the task host and the initialized flag are in place before any
	 * injector is created or any configuration folder is read.
	 */
	@Before
	public void setUp() throws Exception {
		// as the workbench's plug-ins do once the platform is up
		MylynTasksHost.install();
		SyncCore.setInitialized();
	}

	/** Job: start and stop the synchronizer from a synchronizer.xml, creating and migrating its database. */
	@Test
	public void startAndStopSynchronizer() throws Exception {
		// Every test in this class reads from and writes into this same folder, so files one test
		// leaves here are seen by the tests that run after it.
		File configDir = SyncCore.getConfigDirFile();
		// the first use of the folder copies the sample configuration
		assertTrue(new File(configDir, "synchronizer.xml").isFile());

		// The injector reads the named file from the folder; the synchronizer it hands out has not
		// been started, which the next line requires.
		Injector injector = SyncModuleContainer.createSynchronizerInjector(configDir, "synchronizer.xml");
		assertFalse(injector.getInstance(Synchronizer.class).isRunning());

		// behind the licence check: the configuration is read and validated, the database made
		TaskSyncModel model = injector.getInstance(IModelPersistenceService.class).getOperationalModel();
		// A null status is accepted as well as an OK one. The status text is passed as the
		// message, so a validation failure shows its reason.
		assertTrue(String.valueOf(model.getStatus()), model.getStatus() == null || model.getStatus().isOK());
		// The expected count of two schedulable jobs must match the job elements of the copied
		// configuration; it has to change whenever that file changes.
		assertEquals(2, model.getMetadata().getSyncSchedulableJobDefinitions().size());

		final PersistenceManager persistenceManager = injector.getInstance(PersistenceManager.class);
		// The database is opened here; the metadata query below needs a live connection.
		persistenceManager.start();
		assertTrue(persistenceManager.isStarted());
		Set<String> tables = new HashSet<String>();
		// Null catalog, schema and name pattern, restricted to type TABLE, list every ordinary
		// table the connection can see.
		ResultSet rs = persistenceManager.getConnection().getMetaData().getTables(null, null, null, new String[] { "TABLE" });
		while (rs.next()) {
			// Names are lowercased before comparison, so the check passes whether the database
			// reports table names in upper or lower case.
			tables.add(rs.getString("TABLE_NAME").toLowerCase());
		}
		// containsAll lets the database hold extra tables; only these names, in lower case, must
		// be present once the database has been created and migrated.
		assertTrue(tables.toString(), tables.containsAll(java.util.Arrays.asList("sync_log", "task_mapping_state",
				"sync_events", "sync_metric", "repository_person", "repository_person_synchronization",
				"comment_hashes", "sync_changelog", "databasechangelog")));
		SyncSchedulerService scheduler = injector.getInstance(SyncSchedulerService.class);
		// The scheduler is given the two job definitions from the model; stopping it again must
		// clear isRunning.
		scheduler.start(model.getMetadata().getSyncSchedulableJobDefinitions(), 2);
		assertTrue(scheduler.isRunning());
		// The scheduler is stopped before the persistence manager, so its jobs are shut down while
		// the database is still open.
		scheduler.stop(true);
		assertFalse(scheduler.isRunning());
		persistenceManager.stop();
		assertFalse(persistenceManager.isStarted());
		// After stop, the database folder remains under the configuration folder, which is why
		// later tests find earlier rows.
		assertTrue(new File(configDir, "db").isDirectory());
	}

	/**
	 * Each call builds a new injector over the default configuration, so the instances one test
	 * obtains are separate from another test's.
	 */
	private static Injector newInjector() {
		return SyncModuleContainer.createSynchronizerInjector(SyncCore.getConfigDirFile(), "synchronizer.xml");
	}

	/**
	 * Builds a context model for mapping-1 with fixed ids, keys, kinds and summaries; only the two
	 * URLs and the status differ between calls. Despite the name, it is also used for DONE,
	 * PROCESSING and ERROR states. The stores look a context up by its source URL, as the
	 * assertions below do.
	 */
	private static SyncContextModel queued(String source, String proxy, SyncStateStatus status) {
		return new SyncContextModel.Builder().taskMappingId("mapping-1").taskMappingLabel("Mapping 1")
				.startedAndUpdated(new Date(), new Date()).status(status).urls(source, proxy)
				.ids("1", "2").keys("K-1", "P-2").kinds("local", "local").shortSummaries("a", "b").build();
	}

	/** Job: persist state, events and sync logs; export them as CSV; upgrade an old synchronizer.xml. */
	@Test
	public void persistAndExportAndUpgradeConfiguration() throws Exception {
		Injector injector = newInjector();
		PersistenceManager persistence = injector.getInstance(PersistenceManager.class);
		persistence.start();
		try {
			// state
			persistence.getSyncContextPersistenceStore().saveSyncContextModel(
					queued("http://a/task/10", "http://b/task/20", SyncStateStatus.DONE));
			// The context is read back by its source URL, and the status must survive the round
			// trip through the database.
			assertEquals(SyncStateStatus.DONE,
					persistence.getSyncContextPersistenceStore().getSyncContext("http://a/task/10").getStatus());
			// sync logs
			ISynchronizationLogStore logs = persistence.getSynchronizationLogStore();
			// The count is taken first because logs from earlier tests stay in the database; only
			// the increase of one is checked.
			int before = logs.getSynchronizationLogCount();
			logs.saveSynchronizationLog("http://a/task/10", "http://b/task/20", "synchronized summary",
					new Timestamp(System.currentTimeMillis()), "DONE");
			assertEquals(before + 1, logs.getSynchronizationLogCount());
			// The associated URL of a source is the proxy URL stored in its log.
			assertEquals("http://b/task/20", logs.getAssociatedUrl("http://a/task/10"));
			// a log of a pair whose proxy was never made names no counterpart
			logs.saveSynchronizationLog("http://a/task/11", null, "failed", new Timestamp(System.currentTimeMillis()),
					"ERROR");
			// A log saved with a null proxy URL gives null for its source, not an empty value.
			assertNull(logs.getAssociatedUrl("http://a/task/11"));
			// trimming to the last syncs keeps the newest logs, and all of them when there are fewer
			long later = System.currentTimeMillis() + 3600000L;
			// The three logs are stamped an hour ahead, at 1, 2 and 3 seconds past that point, so
			// they are the newest in the table. The log for task 33, at the 3-second mark, is the
			// newest of all.
			for (int i = 1; i <= 3; i++) {
				logs.saveSynchronizationLog("http://a/task/3" + i, "http://b/task/3" + i, "trimmed",
						new Timestamp(later + i * 1000L), "DONE");
			}
			// Keeping the last 2 syncs removes every older log, including those from earlier
			// tests. Of the three new logs, only tasks 32 and 33 remain.
			logs.apply(SyncHistoryTrimmingType.DELETE_ALL_BUT_LAST_X_SYNCS, 2);
			assertEquals(2, logs.getSynchronizationLogCount());
			// The newest log survives the trim, and its association can still be read.
			assertEquals("http://b/task/33", logs.getAssociatedUrl("http://a/task/33"));
			// A limit of 5, above the 2 logs left, deletes none of them.
			logs.apply(SyncHistoryTrimmingType.DELETE_ALL_BUT_LAST_X_SYNCS, 5);
			assertEquals(2, logs.getSynchronizationLogCount());
			// events
			SyncEvent event = new SyncEvent();
			// The event carries only a type, a time and a mapping id, which are all the count
			// below filters on.
			event.setEventType(SyncEventType.SYNC_COMPLETED);
			event.setTime(new Timestamp(System.currentTimeMillis()));
			event.setTaskMappingId("mapping-1");
			persistence.getSyncEventStore().storeEvent(event);
			// At least one, not exactly one, since earlier runs may have stored SYNC_COMPLETED
			// events for mapping-1.
			assertTrue(persistence.getSyncEventStore().getTotalCount(null, null, SyncEventType.SYNC_COMPLETED,
					"mapping-1") >= 1);
			// person usage, exported as CSV through the error report
			persistence.getRepositoryPersonSynchronizationStore().addRepositoryPerson(
					new RepositoryPersonSynchronization("sync-1", "http://a", "alice", "Assignee",
							new Timestamp(System.currentTimeMillis()), "alice@b"));
			// The usage statistics element writes two CSV files. The first, read below as UTF-8,
			// holds the person usage rows.
			List<File> csv = new SyncErrorReportElements.SyncUsageStatistics().getFiles();
			assertEquals(2, csv.size());
			String usage = new String(Files.readAllBytes(csv.get(0).toPath()), "UTF-8");
			// The row stored just above must appear with both its user id and its synchronization
			// id.
			assertTrue(usage, usage.contains("alice") && usage.contains("sync-1"));
		} finally {
			// The database is closed before the configuration file is rewritten for the upgrade
			// check.
			persistence.stop();
		}

		// an old configuration is upgraded to the current version, the old one kept aside
		File config = new File(SyncCore.getConfigDirFile(), "synchronizer.xml");
		// The current bytes are kept so the finally block can restore them, and later tests then
		// read the unmodified configuration.
		byte[] current = Files.readAllBytes(config.toPath());
		try {
			// A minimal 4.2.0 model with no jobs and no notifications is written as input to the
			// updater.
			Files.write(config.toPath(), ("<sync-model xmlns=\"http://selvovo.com/xml/ns/sync/model\" version=\"4.2.0\""
					+ " pause-on-start=\"false\" worker-threads=\"1\" default-hide-query-progress=\"true\"/>")
					.getBytes("UTF-8"));
			// The updater rewrites synchronizer.xml in place. The result must carry version 4.3.1
			// and both email job types, and the previous file must be kept as
			// synchronizer.old.xml.
			new SynchronizerUpdater().updateAndWriteConfiguration();
			String upgraded = new String(Files.readAllBytes(config.toPath()), "UTF-8");
			assertTrue(upgraded, upgraded.contains("4.3.1") && upgraded.contains("StatisticsEmail")
					&& upgraded.contains("MetricsEmail"));
			assertTrue(new File(SyncCore.getConfigDirFile(), "synchronizer.old.xml").isFile());
		} finally {
			// Restored even when an assertion fails, since every later test reads this file.
			Files.write(config.toPath(), current);
		}
	}

	/** Job: control the server (start, stop, pause, resume), read history counts, and work the queue. */
	@Test
	public void controlServerAndWorkQueue() throws Exception {
		Injector injector = newInjector();
		SyncControlService control = injector.getInstance(SyncControlService.class);
		// The event bus's log4j output is captured in memory, so its warnings during start and
		// stop can be inspected afterwards.
		StringWriter busLog = new StringWriter();
		WriterAppender busAppender = new WriterAppender(new SimpleLayout(), busLog);
		Logger.getLogger(EventBus.class).addAppender(busAppender);
		try {
			// start is followed by stopAndWait on the same injector's synchronizer, so the stop
			// has completed before the state and the log are checked.
			control.start();
			injector.getInstance(Synchronizer.class).stopAndWait();
		} finally {
			// The appender is removed in the finally block, so logging from later code is not
			// captured into this writer.
			Logger.getLogger(EventBus.class).removeAppender(busAppender);
		}
		// no licence: the start ends at the licence check, before the notification manager is registered
		assertEquals("STOPPED", String.valueOf(control.getStatus().getState()));
		// The captured log must not contain the unregister warning: stopping must not try to
		// unregister what the shortened start never registered.
		assertFalse(busLog.toString(), busLog.toString().contains("Attempt to unregister"));
		// pause and resume only set and clear the pause request on the sync job; they work while
		// the server is stopped.
		control.pause();
		assertTrue(injector.getInstance(Synchronizer.class).getSyncJob().isPauseRequested());
		control.resume();
		assertFalse(injector.getInstance(Synchronizer.class).getSyncJob().isPauseRequested());
		control.stop();

		PersistenceManager persistence = injector.getInstance(PersistenceManager.class);
		// The database is opened only after the control service has been stopped.
		persistence.start();
		try {
			ISyncContextPersistenceStore store = persistence.getSyncContextPersistenceStore();
			// Three contexts in different states, used below: task 1 to fail, task 2 processing,
			// task 3 already in error.
			store.saveSyncContextModel(queued("http://a/task/1", "http://b/task/1", SyncStateStatus.QUEUED));
			store.saveSyncContextModel(queued("http://a/task/2", "http://b/task/2", SyncStateStatus.PROCESSING));
			store.saveSyncContextModel(queued("http://a/task/3", "http://b/task/3", SyncStateStatus.ERROR));
			ServerStatus status = control.getStatus();
			// At least one because of task 3; error items from earlier tests may raise the number.
			assertTrue(status.getTotalItemsInError() >= 1);
			// the items of no known mapping are listed whatever mapping the query names as well
			TaskMappingStateQueryFilter.Builder unmatched = TaskMappingStateQueryFilter.getBuilder()
					.setShowItemsWithUnmatchedMapping(true);
			// The counts with and without a mapping id, and the length of the full listing, must
			// all agree.
			int unmatchedCount = store.getSyncContextsModelsCount(unmatched.build());
			assertEquals(unmatchedCount, store.getSyncContextsModelsCount(unmatched.setTaskMappingId("mapping-1").build()));
			assertEquals(unmatchedCount, store.getSyncContextsModels(unmatched.build()).size());

			ISyncContextManagementService queue = injector.getInstance(ISyncContextManagementService.class);
			// Queued contexts are turned into errors: task 1 goes from QUEUED to ERROR.
			queue.failQueuedSyncContexts();
			assertEquals(SyncStateStatus.ERROR, store.getSyncContext("http://a/task/1").getStatus());
			// Clearing the error queue aborts contexts in error: task 3 goes from ERROR to
			// ABORTED.
			queue.clearErrorQueue();
			assertEquals(SyncStateStatus.ABORTED, store.getSyncContext("http://a/task/3").getStatus());
			store.saveSyncContextModel(queued("http://a/task/4", "http://b/task/4", SyncStateStatus.QUEUED));
			// A context queued after the earlier operations is aborted directly, from QUEUED to
			// ABORTED.
			queue.abortQueuedSyncContexts();
			assertEquals(SyncStateStatus.ABORTED, store.getSyncContext("http://a/task/4").getStatus());
			// no connector of that kind: nothing to force
			queue.forceSynchronize("http://a/task/4", "unknown", true);

			// history counts
			SyncEvent event = new SyncEvent();
			event.setEventType(SyncEventType.SYNC_CREATED);
			event.setTime(new Timestamp(System.currentTimeMillis()));
			// A mapping id unique to this run makes the exactly-one counts below hold, even though
			// the event table is shared with earlier tests.
			String mappingId = "mapping-" + System.nanoTime();
			event.setTaskMappingId(mappingId);
			persistence.getSyncEventStore().storeEvent(event);
			EventsQuery query = new EventsQuery();
			query.setEventType(SyncEventType.SYNC_CREATED);
			query.setTaskMappingId(mappingId);
			// The first declared granularity is used; the total below does not depend on how wide
			// the buckets are.
			query.setTimeGranularity(TimeGranularity.values()[0]);
			// The window runs from an hour before now to one second after, so it contains the
			// event stamped a moment earlier.
			query.setStartDate(System.currentTimeMillis() - 3600000L);
			query.setEndDate(System.currentTimeMillis() + 1000L);
			SyncEventService events = injector.getInstance(SyncEventService.class);
			// The total count for the unique mapping must be exactly the single stored event.
			assertEquals(1, events.getTotalCount(query));
			long total = 0;
			// Summing the history buckets must also give 1, so the event lands in exactly one
			// bucket and is not counted twice.
			for (TimeAndCount bucket : events.getSyncHistory(query)) {
				total += bucket.getCount();
			}
			assertEquals(1, total);
		} finally {
			persistence.stop();
		}
	}

	/** Job: send conflict/error, metrics and statistics emails (to the SMTP stand-in). */
	@Test
	public void sendNotificationEmails() throws Exception {
		SmtpStandIn smtp = new SmtpStandIn();
		try {
			File config = new File(SyncCore.getConfigDirFile(), "mail-synchronizer.xml");
			// The model declares two email jobs and three notification types, each with its own
			// recipient, so each message below can be identified by its recipient alone.
			Files.write(config.toPath(), ("<sync-model xmlns=\"http://selvovo.com/xml/ns/sync/model\" version=\"4.3.1\""
					+ " pause-on-start=\"false\" worker-threads=\"1\" default-hide-query-progress=\"true\">"
					+ "<job type=\"StatisticsEmail\" name=\"StatisticsEmail\" schedule=\"0 0 0 * * ?\"/>"
					+ "<job type=\"MetricsEmail\" name=\"MetricsEmail\" schedule=\"0 0 0 1 * ?\"/>"
					+ "<notification type=\"Stats\"><email address=\"stats@example.com\"/></notification>"
					+ "<notification type=\"Error\"><email address=\"errors@example.com\"/></notification>"
					+ "<notification type=\"UsageMetrics\"><email address=\"metrics@example.com\"/></notification>"
					+ "</sync-model>").getBytes("UTF-8"));
			Injector injector = SyncModuleContainer.createSynchronizerInjector(SyncCore.getConfigDirFile(),
					"mail-synchronizer.xml");
			injector.getInstance(EmailService.class).configure(new EmailServiceConfiguration("127.0.0.1",
					smtp.getPort(), "sync@example.com", null, null, false));
			NotificationManager notifications = injector.getInstance(NotificationManager.class);
			try {
				// The sends happen in this order, stats, usage metrics, then the authentication
				// error, and the assertions below index the messages in the same order.
				notifications.sendStats("test");
				notifications.sendUsageMetrics();
				// as the event bus delivers it to the running synchronizer's notification manager
				notifications.handleSyncAdapterAuthenticationErrorEvent(new SyncAdapterAuthenticationErrorEvent(
						new SyncException(new SyncStatus(SyncStatusCode.ERR_REPOSITORY_PERMISSION, "denied")),
						Optional.of("http://a")));
			} finally {
				// Stopped in the finally block, so the database is closed even if a send throws.
				injector.getInstance(PersistenceManager.class).stop();
			}
			List<SmtpStandIn.Message> mails = smtp.getMessages();
			// Exactly one message per notification; a duplicate send would break the indexes
			// below.
			assertEquals(3, mails.size());
			assertEquals("stats@example.com", mails.get(0).recipients.get(0));
			assertEquals("metrics@example.com", mails.get(1).recipients.get(0));
			// The message data is passed as the failure message, so a wrong subject shows the
			// whole mail.
			assertTrue(mails.get(1).data, mails.get(1).header("Subject").contains("Usage Metrics"));
			assertEquals("errors@example.com", mails.get(2).recipients.get(0));
			// The sender is the from address given to the email configuration above.
			assertEquals("sync@example.com", mails.get(0).from);
		} finally {
			smtp.stop();
		}
	}

	/** A message that the mail server rejects fails the send, and the connection to the server is closed all the same. */
	@Test
	public void rejectedEmailClosesConnection() throws Exception {
		SmtpStandIn smtp = new SmtpStandIn();
		try {
			smtp.setDataReply("554 Transaction failed");
			// The service is built directly, without an injector, so only its own send path is
			// exercised.
			EmailService email = new SmtpEmailService(new EmailServiceConfiguration("127.0.0.1", smtp.getPort(),
					"sync@example.com", null, null, false));
			try {
				email.sendMail(EmailMessage.createTestMessage("errors@example.com"));
				// Reached only if sendMail returns normally, which the rejected message must
				// prevent.
				fail();
			} catch (SyncException e) {
				// The rejection surfaces as a SyncException with the configuration error code.
				assertEquals(SyncStatusCode.ERR_CONFIGURATION, e.getSyncStatus().getError());
			}
			// The server may see the close only after sendMail has thrown, so the session count is
			// polled every 50 ms for up to 5 seconds before the final check.
			long deadline = System.currentTimeMillis() + 5000;
			while (smtp.getOpenSessions() > 0 && System.currentTimeMillis() < deadline) {
				Thread.sleep(50);
			}
			assertEquals(0, smtp.getOpenSessions());
		} finally {
			smtp.stop();
		}
	}

	/** Job: rename a repository; add the error-report elements. */
	@Test
	public void renameRepositoryAndReportErrors() throws Exception {
		// Unique per run. For example, a nanoTime of 123 gives an old host of old-123, and the
		// replace below turns it into new-123, since the digits contain no further "old".
		String oldUrl = "http://old-" + System.nanoTime();
		String newUrl = oldUrl.replace("old", "new");
		File config = new File(SyncCore.getConfigDirFile(), "rename-synchronizer.xml");
		// The old URL appears twice, as repository a's url attribute and as the QueryDetector's
		// repository-url job parameter; the rename must rewrite both.
		Files.write(config.toPath(), ("<sync-model xmlns=\"http://selvovo.com/xml/ns/sync/model\" version=\"4.3.1\""
				+ " pause-on-start=\"false\" worker-threads=\"1\" default-hide-query-progress=\"true\">"
				+ "<task-mapping id=\"m\" display-name=\"M\">"
				+ "<repository id=\"a\" url=\"" + oldUrl + "\" connector-kind=\"memory\"/>"
				+ "<repository id=\"b\" url=\"http://other\" connector-kind=\"memory\"/></task-mapping>"
				+ "<job type=\"QueryDetector\" name=\"detector\" schedule=\"5\">"
				+ "<job-parameter name=\"repository-url\" value=\"" + oldUrl + "\"/></job>"
				+ "</sync-model>").getBytes("UTF-8"));
		Injector injector = SyncModuleContainer.createSynchronizerInjector(SyncCore.getConfigDirFile(),
				"rename-synchronizer.xml");
		// The adapter is registered for the memory connector, so the rename service can find it
		// for the repository being renamed.
		MemoryConnector connector = new MemoryConnector();
		Tasks tasks = injector.getInstance(Tasks.class);
		SyncAdapter adapter = new SyncAdapter(new RepositoryConnectorAdapter(connector), tasks,
				injector.getInstance(RepositoryAccessManager.class), injector.getInstance(SyncTaskJobFactory.class));
		injector.getInstance(SyncAdapterManager.class).putSyncAdapter(adapter);
		// This repository object is changed in place by the rename, as the check of
		// getRepositoryUrl below shows.
		TaskRepository repository = new TaskRepository(MemoryConnector.KIND, oldUrl);
		// the synchronizer comes first, as at the program's start; it uses the same persistence manager
		injector.getInstance(Synchronizer.class);

		PersistenceManager persistence = injector.getInstance(PersistenceManager.class);
		persistence.start();
		try {
			// A log keyed by a task URL under the old repository URL, which the rename must move
			// to the new one.
			persistence.getSynchronizationLogStore().saveSynchronizationLog(oldUrl + "/task/7", "http://other/task/8",
					"log", new Timestamp(System.currentTimeMillis()), "DONE");
			SyncChangeRepositoryUrlResults results = injector.getInstance(RepositoryRenameService.class)
					.changeRepositoryUrl(repository, adapter, newUrl, () -> null);
			// Both halves of the rename must report success: the rewritten configuration and the
			// updated database.
			assertTrue(results.configurationSucceeded());
			assertTrue(results.databaseSucceeded());
			assertEquals(newUrl, repository.getRepositoryUrl());
			// The log saved under the old task URL is now found under the new one, with its
			// counterpart unchanged.
			assertEquals("http://other/task/8", persistence.getSynchronizationLogStore().getAssociatedUrl(
					newUrl + "/task/7"));
			String renamed = new String(Files.readAllBytes(config.toPath()), "UTF-8");
			// The file must hold the new url attribute and no job parameter whose value still
			// starts with the old URL.
			assertTrue(renamed, renamed.contains("url=\"" + newUrl + "\"") && !renamed.contains("value=\"" + oldUrl));

			// the error report gathers the synchronizer's elements from the extension registry
			Set<String> names = new HashSet<String>();
			// Every element registered with the error report is listed by its display name.
			for (ExtensionElement<AbstractErrorReportElement> element : ErrorReportUtil.getAllElements()) {
				names.add(ErrorReportUtil.getName(element));
			}
			assertTrue(names.toString(), names.contains("Synchronizer Configuration")
					&& names.contains("Synchronizer Working State"));
			// The working-state element must produce at least one file.
			assertTrue(new SyncErrorReportElements.SyncWorkingStateElement().getFiles().size() > 0);
		} finally {
			// Closes the database the rename wrote to.
			persistence.stop();
		}
	}

	/**
	 * Job: sync a task pair; here its fields (through a value map), links, comments (HTML to Textile), attachments,
	 * time worked (summed per user and day onto the proxy), the association of the pair, the creation of the proxy
	 * task and the people met.
	 */
	@Test
	public void syncTaskPair() throws Exception {
		Injector injector = newInjector();
		MemoryConnector connector = new MemoryConnector();
		SyncAdapter adapter = new SyncAdapter(connector.adapter(),
				injector.getInstance(Tasks.class), injector.getInstance(RepositoryAccessManager.class),
				injector.getInstance(SyncTaskJobFactory.class));
		TaskRepository sourceRepository = new TaskRepository(MemoryConnector.KIND, "http://source");
		TaskRepository proxyRepository = new TaskRepository(MemoryConnector.KIND, "http://proxy");
		TaskData source = new TaskData(new TaskAttributeMapper(sourceRepository), MemoryConnector.KIND,
				"http://source", "1");
		// One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
		long day = 24L * 3600 * 1000;
		// Three worklogs in ms: alice 1,800,000 (30 minutes) at day 10 plus 1 s, alice 900,000 (15
		// minutes) at day 10 plus 5 s, and bob 600,000 (10 minutes) at day 11.
		DefaultTasktopTaskSchema.createWorklogAttribute(1, "w1", "alice", 10 * day + 1000, 1800000, source.getRoot());
		DefaultTasktopTaskSchema.createWorklogAttribute(2, "w2", "alice", 10 * day + 5000, 900000, source.getRoot());
		DefaultTasktopTaskSchema.createWorklogAttribute(3, "w3", "bob", 11 * day, 600000, source.getRoot());
		// the proxy task to create: new task data, without an id yet
		TaskData proxy = new TaskData(new TaskAttributeMapper(proxyRepository), MemoryConnector.KIND,
				"http://proxy", "");
		// The new-comment attribute on the proxy is where the synchronized comment is written.
		proxy.getRoot().createMappedAttribute(TaskAttribute.COMMENT_NEW);
		source.getRoot().createAttribute("priority").setValue("P1");
		source.getRoot().createAttribute("summary").setValue("Crash on save");
		// The proxy starts with Low priority and an empty summary, so both asserted values can
		// only come from the source through the mappings.
		proxy.getRoot().createAttribute("priority").setValue("Low");
		proxy.getRoot().createAttribute("summary").setValue("");

		TaskSyncStrategyMetadata sourceMetadata = new TaskSyncStrategyMetadata();
		sourceMetadata.setUrl("http://source");
		TaskSyncStrategyMetadata proxyMetadata = new TaskSyncStrategyMetadata();
		proxyMetadata.setUrl("http://proxy");
		TaskSyncStrategy strategy = new TaskSyncStrategy();
		strategy.setSourceMetadata(sourceMetadata);
		strategy.setTargetMetadata(proxyMetadata);
		// The paired strategy runs the other way, proxy to source, and is the only one given a
		// time-worked mapping that copies persons.
		TaskSyncStrategy paired = new TaskSyncStrategy();
		paired.setSourceMetadata(proxyMetadata);
		paired.setTargetMetadata(sourceMetadata);
		paired.setTimeWorkedMapping(new TimeWorkedMapping(true, CopyPersonMapping.INSTANCE));
		strategy.setPairedStrategy(paired);

		// The context pairs the source task URL with the proxy URL it will be given.
		SyncContext context = new SyncContext("http://source/task/1", new SyncMatchModule(), "http://proxy/task/9");
		context.setSyncStrategy(strategy);
		SyncItem sourceItemWithComments = new SyncItem(adapter, source, "http://source/task/1", true);
		sourceItemWithComments.addComment(new SyncComment("alice", new Date(), 1, MediaType.TEXT_HTML,
				"<p>Fixed in <strong>trunk</strong></p>", false));
		context.setSourceItem(sourceItemWithComments);
		// a proxy being created: its task data is the one in memory
		SyncItem proxyItem = new SyncItem(adapter, proxy, null, true);
		context.setProxyItem(proxyItem);
		context.setSourceSyncAdapter(adapter);
		context.setProxySyncAdapter(adapter);
		// as the refresh of the source does: its task in the task list, its state saved
		TaskRepositoryManager repositories = (TaskRepositoryManager) TasktopCommonsCoreInternal.getRepositoryManager();
		repositories.addRepositoryConnector(connector);
		repositories.addRepository(sourceRepository);
		Tasks tasks = injector.getInstance(Tasks.class);
		ITask sourceTask = tasks.createTask(sourceRepository, "1");
		tasks.addTask(sourceTask);
		// The source's task data is recorded as the current repository state of its task.
		injector.getInstance(SyncStateManager.class).setCurrentRepositoryState(sourceTask, source);

		// fields: the summary copied, the priority through a value map
		DeclarativeTaskAttributeMapping summary = new DeclarativeTaskAttributeMapping();
		summary.setSourceId("summary");
		summary.setTargetId("summary");
		DeclarativeTaskAttributeMapping priority = new DeclarativeTaskAttributeMapping();
		priority.setSourceId("priority");
		priority.setTargetId("priority");
		// The value map sends P1 to High; the proxy's own Low value is not consulted.
		ValueMappingCaster valueMap = new XMLValueMappingCaster();
		valueMap.setMap(java.util.Collections.singletonMap("P1", "High"));
		priority.setCaster(valueMap);
		// The server context is assembled by hand from the injector's parts, with a new
		// SyncContextManager built on a fresh BlockManager and data store.
		ServerContext serverContext = new ServerContext(injector.getInstance(IModelPersistenceService.class)
				.getOperationalModel(), new SyncContextManager(injector.getInstance(PersistenceManager.class),
				injector.getInstance(com.selvovo.server.core.events.EventBus.class), new BlockManager(),
				new SyncContextDataStore()), injector.getInstance(PersistenceManager.class),
				injector.getInstance(SyncStateManager.class), injector.getInstance(com.selvovo.server.core.events.EventBus.class),
				injector.getInstance(SynchronizerStats.class), injector.getInstance(PersonMonitorService.class), "test",
				injector.getInstance(SyncMonitor.class));
		// The plan covers summary and priority as changed attributes, with an empty second list,
		// and apply writes the results into the proxy's task data.
		new AttributeSynchronizer(strategy, java.util.Arrays.<TaskAttributeMapping> asList(summary, priority), null)
				.computeAttributeSynchronizationPlan(serverContext, context,
						java.util.Arrays.asList("summary", "priority"), java.util.Collections.<String> emptyList())
				.apply();
		assertEquals("Crash on save", proxy.getRoot().getAttribute("summary").getValue());
		assertEquals("High", proxy.getRoot().getAttribute("priority").getValue());

		// comments: HTML on the source, Textile on the proxy
		proxyMetadata.setCommentContentType(ContentType.parse("text/plain; markup=Textile"));
		// The same support object, with HTML content, serves as both source and target comment
		// support.
		CommentSupport comments = new CommentSupport(true, MediaType.TEXT_HTML);
		new CommentSynchronizer(new DefaultCommentMatcher(), comments, comments, new RepositoryPersonSearcher())
				.computeCommentChanges(serverContext, context, CopyPersonMapping.INSTANCE).apply();
		assertEquals(1, proxyItem.getComments().size());
		// The HTML becomes Textile: the paragraph tags are dropped and strong becomes asterisks.
		// trim allows whitespace around the converted text.
		assertEquals("Fixed in *trunk*", proxyItem.getComments().get(0).getText().trim());

		TimeWorkedSupport readOnly = new TimeWorkedSupport(TimeWorkedSupport.Level.READ_ONLY, 1000L,
				TimeWorkedSupport.TimeWindow.DAY);
		TimeWorkedSupport writeOnly = new TimeWorkedSupport(TimeWorkedSupport.Level.WRITE_ONLY, 60000L,
				TimeWorkedSupport.TimeWindow.DAY);
		// Time worked is read from the source side and written to the proxy side, both grouped by
		// day.
		new TimeWorkedSynchronizer(strategy, readOnly, writeOnly).computeTimeWorkedChanges(context).apply();

		List<TimeWorkedMapper> entries = DefaultTasktopTaskSchema.getTimeWorkedEntries(proxy);
		// Alice's two day-10 entries merge into one and bob's day-11 entry stays separate, which
		// gives two entries.
		assertEquals(2, entries.size());
		assertEquals("alice", entries.get(0).getUserId());
		// 1,800,000 + 900,000 = 2,700,000 ms, which is 45 minutes for alice.
		assertEquals(2700000, entries.get(0).getDuration());
		// The start is 10 × day, which drops the 1 s and 5 s offsets of the two worklogs, as the
		// DAY window requires.
		assertEquals(10 * day, entries.get(0).getStart());
		assertEquals("bob", entries.get(1).getUserId());
		// The comment and time-worked changes applied above leave the context's change set
		// non-empty.
		assertFalse(context.isChangeSetEmpty());

		// the association of the pair, kept in an attribute of the source that names its proxy
		SyncItem sourceItem = new SyncItem(adapter, source, "http://source/task/1", false);
		// The association is kept in the source attribute named proxy.link.
		AttributeProxyAssociationStore associations = new AttributeProxyAssociationStore(adapter, "proxy.link", null,
				true);
		// Setting the association gives back a present Optional, and reading it back yields the
		// proxy URL.
		assertTrue(associations.setProxyAssociation(sourceItem,
				ProxyAssociation.create(new SyncItem(adapter, proxy, "http://proxy/task/9", false), sourceItem))
				.isPresent());
		assertEquals("http://proxy/task/9", associations.getProxyAssociation(sourceItem).get().getProxyUrl());

		// the proxy task is created in its repository from the synchronized task data
		repositories.addRepository(proxyRepository);
		// Putting the proxy item creates the task in the proxy repository from the task data built
		// up above; the assertion expects id 1001.
		String proxyUrl = adapter.putSyncItem("http://proxy", proxyItem, null);
		assertEquals("http://proxy/task/1001", proxyUrl);
		// The created task is read back from the connector to check what was actually stored.
		TaskData created = connector.getTaskData(proxyRepository, "1001", null);
		assertEquals("High", created.getRoot().getAttribute("priority").getValue());
		// The Textile comment reached the stored task as its first comment attribute.
		assertEquals("Fixed in *trunk*", created.getRoot().getAttribute(TaskAttribute.PREFIX_COMMENT + 1)
				.getAttribute(TaskAttribute.COMMENT_TEXT).getValue().trim());

		// links: the source's links to other tasks become their URLs
		TaskAttribute links = source.getRoot().createAttribute("depends");
		// The values are task ids in the source repository, not URLs.
		links.setValues(java.util.Arrays.asList("2", "3"));
		TaskLinkToStringCaster linksToText = new TaskLinkToStringCaster();
		// The caster context comes from the sync context, so ids resolve against the source URL.
		// Ids 2 and 3 become task URLs 2 and 3, joined with a comma and a space into one string.
		linksToText.setCasterContext(new CasterContextFactory().from(context));
		assertEquals("http://source/task/2, http://source/task/3",
				linksToText.castAll(links, links.getValues(), null).get(0));

		// attachments: the source's file is added to the proxy item
		sourceItemWithComments.addAttachment(new SyncAttachment("alice", "text/plain", new Date(
				System.currentTimeMillis() - day), "Log", "the log", "log.txt", false, 5L,
				() -> new java.io.ByteArrayInputStream("hello".getBytes(java.nio.charset.StandardCharsets.UTF_8))));
		// The attachment added to the source item just above is dated a day back and has size 5,
		// matching the 5 bytes of "hello" that its stream supplier returns.
		AttachmentSyncStrategy attachmentStrategy = new AttachmentSyncStrategy();
		attachmentStrategy.setSyncIncomingAttachments(true);
		AttachmentSupport attachments = new AttachmentSupport(true, SupportAttributeVolatility.STATIC,
				SupportAttributeVolatility.STATIC, false, SupportAttributeVolatility.STATIC);
		// With incoming attachments enabled, the source item's file is added to the proxy item.
		new AttachmentSynchronizer(attachmentStrategy, attachments, attachments, new RepositoryPersonSearcher())
				.computeAttachmentChanges(serverContext, context, CopyPersonMapping.INSTANCE).apply();
		assertEquals(1, proxyItem.getAttachments().size());
		assertEquals("log.txt", proxyItem.getAttachments().get(0).getFileName());

		// the people of the synchronized source: its time worked, comments and attachments
		PersonMonitorService people = injector.getInstance(PersonMonitorService.class);
		// People are gathered from the source item's worklogs, comments and attachments: alice
		// appears in all three, while bob appears only through his worklog.
		people.addSyncItemPersons("pair-" + System.nanoTime(), sourceItemWithComments, CopyPersonMapping.INSTANCE,
				new CasterContextFactory().from(context));
		assertTrue(people.getRepositoryPersons("http://source").containsAll(java.util.Arrays.asList("alice", "bob")));
		// The database used by the stores above is closed.
		injector.getInstance(PersistenceManager.class).stop();
	}

	/** Job: detect changes by task and by query, and hand the changed tasks to the queue of sync contexts. */
	@Test
	public void detectChanges() throws Exception {
		Injector injector = newInjector();
		// The synchronizer is created first on this injector, as in the rename test.
		injector.getInstance(Synchronizer.class);
		// A unique repository URL per run, so persisted contexts from earlier runs do not collide
		// with tasks 5 and 6.
		String url = "http://detect-" + System.nanoTime();
		MemoryConnector connector = new MemoryConnector();
		TaskRepository repository = new TaskRepository(MemoryConnector.KIND, url);
		TaskRepositoryManager repositories = (TaskRepositoryManager) TasktopCommonsCoreInternal.getRepositoryManager();
		repositories.addRepositoryConnector(connector);
		repositories.addRepository(repository);
		Tasks tasks = injector.getInstance(Tasks.class);
		SyncAdapterManager adapters = injector.getInstance(SyncAdapterManager.class);
		adapters.putSyncAdapter(new SyncAdapter(new RepositoryConnectorAdapter(connector), tasks,
				injector.getInstance(RepositoryAccessManager.class), injector.getInstance(SyncTaskJobFactory.class)));
		TaskData data = new TaskData(new TaskAttributeMapper(repository), MemoryConnector.KIND, url, "5");
		data.getRoot().createAttribute(TaskAttribute.SUMMARY).setValue("Changed in the repository");
		// Task 5 exists only in the connector at first; the local task below starts without its
		// summary.
		connector.put(data);
		ITask task = tasks.createTask(repository, "5");
		tasks.addTask(task);
		// The local task is flagged for synchronization, which makes it a task the detector
		// checks.
		injector.getInstance(SyncStateManager.class).markForSynchronization(task, true);

		PersistenceManager persistence = injector.getInstance(PersistenceManager.class);
		persistence.start();
		try {
			com.selvovo.server.core.events.EventBus eventBus = injector
					.getInstance(com.selvovo.server.core.events.EventBus.class);
			BlockManager blockManager = new BlockManager();
			// The dispatcher below is given the same BlockManager as this context manager.
			SyncContextManager contexts = new SyncContextManager(persistence, eventBus, blockManager,
					new SyncContextDataStore());
			// Persisted contexts are loaded before the manager is used.
			contexts.checkPersistedSyncContexts();
			ServerContext serverContext = new ServerContext(injector.getInstance(IModelPersistenceService.class)
					.getOperationalModel(), contexts, persistence, injector.getInstance(SyncStateManager.class),
					eventBus, injector.getInstance(SynchronizerStats.class),
					injector.getInstance(PersonMonitorService.class), "test", injector.getInstance(SyncMonitor.class));
			SyncCandidateDispatcher dispatcher = new SyncCandidateDispatcher(serverContext, blockManager);
			// The definition schedules a repeat every minute and names the single task URL for
			// task 5.
			TaskChangeDetector detector = new TaskChangeDetector(new TaskChangeDetectorDefinition("r", url,
					MemoryConnector.KIND, url + "/task/5", "m", new SyncSchedule.Builder().setRepeatByMinutes(1)
							.build(), 0), task, injector.getInstance(SynchronizerStats.class), dispatcher, contexts, tasks,
					adapters);
			// The detection is handed off asynchronously, so the loop below polls up to 100 times
			// at 100 ms, about 10 seconds, for candidates.
			detector.checkForChangesInRepository();
			for (int i = 0; i < 100 && !dispatcher.hasSyncCandidates(); i++) {
				Thread.sleep(100);
			}
			// the task was read from the repository
			assertEquals("Changed in the repository", task.getSummary());
			// Processing the batch turns the candidate into a context that is being processed.
			dispatcher.processCandidateBatch();
			assertTrue(contexts.isBeingProcessed(url + "/task/5"));
			// The task detector is stopped before the query detector is set up.
			detector.stop();

			// by query: a task only the repository knows yet comes in through the query's results
			TaskData found = new TaskData(new TaskAttributeMapper(repository), MemoryConnector.KIND, url, "6");
			found.getRoot().createAttribute(TaskAttribute.SUMMARY).setValue("New in the repository");
			// Task 6 exists only in the connector; no local task has been created for it.
			connector.put(found);
			// (a detector waits while sync contexts are queued, so the query gets a queue of its own)
			contexts = new SyncContextManager(persistence, eventBus, blockManager, new SyncContextDataStore());
			contexts.checkPersistedSyncContexts();
			// The new dispatcher uses a new server context that reuses the model but takes the new
			// context manager.
			dispatcher = new SyncCandidateDispatcher(new ServerContext(serverContext.getSyncModel(), contexts,
					persistence, injector.getInstance(SyncStateManager.class), eventBus,
					injector.getInstance(SynchronizerStats.class), injector.getInstance(PersonMonitorService.class),
					"test", injector.getInstance(SyncMonitor.class)), blockManager);
			RepositoryQuery query = (RepositoryQuery) tasks.createRepositoryQuery(repository);
			query.setSummary("changes");
			// The query is registered with the tasks, which lets the detector look it up by its
			// handle identifier.
			tasks.addQuery(query);
			QueryChangeDetector queryDetector = new QueryChangeDetector(new QueryChangeDetectorDefinition("r", url,
					MemoryConnector.KIND, "changes", query.getHandleIdentifier(), true, 0), query,
					injector.getInstance(SynchronizerStats.class), dispatcher, contexts, tasks,
					injector.getInstance(RepositoryAccessManager.class), injector.getInstance(SyncTaskJobFactory.class));
			// The candidates are again polled for about 10 seconds, as for the task detector.
			queryDetector.checkForChangesInRepository();
			for (int i = 0; i < 100 && !dispatcher.hasSyncCandidates(); i++) {
				Thread.sleep(100);
			}
			dispatcher.processCandidateBatch();
			// Task 6 reached processing only through the query's results.
			assertTrue(contexts.isBeingProcessed(url + "/task/6"));
			queryDetector.stop();
		} finally {
			// Closes the database whichever detector step fails.
			persistence.stop();
		}
	}
}
