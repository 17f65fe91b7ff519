/*
 * Declares the Guice bindings for one synchronizer instance. These are named directories under a
 * single configuration directory, plus persistence, scheduling, notification, mail, schema and
 * change-detection services. Most services are bound in singleton scope, so an injector built from
 * this module shares one instance of each. The persistence stores come from providers that ask the
 * singleton PersistenceManager for them. SyncDatabaseProvider reads its directory through the
 * DB_DIR name bound here. SyncModuleContainer creates this module inside a child of the parent
 * injector, so the SyncParentModule bindings are visible too.
 */
package com.selvovo.internal.sync.core.injection;

import com.google.common.base.Preconditions;
import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.name.Names;
import com.selvovo.internal.sync.core.IPersonMonitorService;
import com.selvovo.internal.sync.core.ISyncMonitor;
import com.selvovo.internal.sync.core.PersonMonitorService;
import com.selvovo.internal.sync.core.SyncMonitor;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.core.SynchronizerJob;
import com.selvovo.internal.sync.core.SynchronizerStats;
import com.selvovo.internal.sync.core.change.ChangeDetectorFactory;
import com.selvovo.internal.sync.core.change.ChangeDetectorServiceImpl;
import com.selvovo.internal.sync.core.mail.EmailNotificationServiceImpl;
import com.selvovo.internal.sync.core.mail.EmailService;
import com.selvovo.internal.sync.core.mail.SmtpEmailService;
import com.selvovo.internal.sync.core.notification.NotificationManager;
import com.selvovo.internal.sync.core.persistence.ISyncContextPersistenceStore;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;
import com.selvovo.internal.sync.core.persistence.SyncDatabase;
import com.selvovo.internal.sync.core.persistence.SyncStateManager;
import com.selvovo.internal.sync.core.persistence.TaskSyncModelInitializer;
import com.selvovo.internal.sync.core.persistence.event.SyncEventStore;
import com.selvovo.internal.sync.core.scheduler.DefaultSchedulableJobFactory;
import com.selvovo.internal.sync.core.scheduler.DefaultSchedulerFactory;
import com.selvovo.internal.sync.core.scheduler.DefaultSchedulerService;
import com.selvovo.internal.sync.core.schema.RepositorySchemaMarshaller;
import com.selvovo.internal.sync.core.schema.SchemaFileProvider;
import com.selvovo.internal.sync.core.schema.SchemaJobManager;
import com.selvovo.internal.sync.core.schema.SchemaPersistenceManager;
import com.selvovo.internal.sync.core.service.CurrentTimeService;
import com.selvovo.internal.sync.core.service.ISyncContextManagementService;
import com.selvovo.internal.sync.core.service.ITaskRepositoryService;
import com.selvovo.internal.sync.core.service.SyncContextManagementService;
import com.selvovo.internal.sync.core.service.SystemTimeService;
import com.selvovo.internal.sync.core.service.TaskRepositoryService;
import com.selvovo.internal.sync.core.service.control.SyncControlService;
import com.selvovo.internal.sync.core.service.control.SyncControlServiceImpl;
import com.selvovo.internal.sync.core.service.event.SyncEventService;
import com.selvovo.internal.sync.core.service.event.SyncEventServiceImpl;
import com.selvovo.sync.core.change.ChangeDetectorService;
import com.selvovo.sync.core.notifications.NotificationService;
import com.selvovo.sync.core.persistence.service.IModelPersistenceService;
import com.selvovo.sync.core.persistence.service.TaskMappingTemplateService;
import com.selvovo.sync.core.persistence.service.XmlFileBasedModelPersistenceService;
import com.selvovo.sync.core.scheduler.SyncSchedulableJobFactory;
import com.selvovo.sync.core.scheduler.SyncSchedulerService;

import java.io.File;

public class SyncModule extends AbstractModule {

	public static final String SCHEMAS_DIR = "schemasDir";
	public static final String XML_CONFIG = "xmlConfig";
	public static final String CONFIG_DIR = "configDir";
	public static final String DB_DIR = "dbDir";
	public static final String DATA_DIR = "dataDir";

	private final File configDir;
	private final String xmlFileName;

	/**
	 * Uses synchronizer.xml as the XML configuration file inside configDir.
	 */
	public SyncModule(File configDir) {
		this(configDir, "synchronizer.xml");
	}

	/**
	 * configDir must be non-null. xmlFileName is only joined onto configDir when configure binds
	 * XML_CONFIG.
	 */
	public SyncModule(File configDir, String xmlFileName) {
		this.configDir = Preconditions.checkNotNull(configDir);
		this.xmlFileName = xmlFileName;
	}

	@Override
	protected void configure() {

		// Every directory is derived from configDir. For example, configDir /opt/sync gives
		// /opt/sync/db for DB_DIR and /opt/sync/synchronizer.xml for XML_CONFIG with the default
		// file name.
		bind(File.class).annotatedWith(Names.named(CONFIG_DIR)).toInstance(configDir);
		bind(File.class).annotatedWith(Names.named(XML_CONFIG)).toInstance(new File(configDir, xmlFileName));
		bind(File.class).annotatedWith(Names.named(SCHEMAS_DIR)).toInstance(new File(configDir, "schemas"));
		bind(File.class).annotatedWith(Names.named(DB_DIR)).toInstance(new File(configDir, "db"));
		bind(File.class).annotatedWith(Names.named(DATA_DIR)).toInstance(new File(configDir, "data"));

		bind(IModelPersistenceService.class).to(XmlFileBasedModelPersistenceService.class).in(Singleton.class);
		bind(ITaskRepositoryService.class).to(TaskRepositoryService.class).in(Singleton.class);
		// These two have no scope, so Guice calls their providers again for each injection. Each
		// provider delegates to the singleton PersistenceManager.
		bind(ISyncContextPersistenceStore.class).toProvider(SyncContextPersistenceStoreProvider.class);
		bind(SyncEventStore.class).toProvider(SyncEventStoreProvider.class);

		bind(ISyncContextManagementService.class).to(SyncContextManagementService.class).in(Singleton.class);
		bind(IPersonMonitorService.class).to(PersonMonitorService.class).in(Singleton.class);

		bind(SchemaJobManager.class).in(Singleton.class);
		bind(SchemaPersistenceManager.class).in(Singleton.class);
		bind(SyncStateManager.class).in(Singleton.class);

		/* Mailing services */
		bind(EmailService.class).to(SmtpEmailService.class).in(Singleton.class);

		bind(CurrentTimeService.class).to(SystemTimeService.class);

		// Eager singleton: the event service is created as soon as the injector is built, not on
		// first request.
		bind(SyncEventService.class).to(SyncEventServiceImpl.class).asEagerSingleton();
		bind(SyncControlService.class).to(SyncControlServiceImpl.class);

		/* Notifications */
		bind(NotificationService.class).to(EmailNotificationServiceImpl.class);
		// SyncMonitor is scoped on its own binding and ISyncMonitor links to it, so both keys
		// resolve to the same instance.
		bind(SyncMonitor.class).in(Singleton.class);
		bind(ISyncMonitor.class).to(SyncMonitor.class);
		// Singleton scope caches the provider's result. The database that SyncDatabaseProvider
		// opens in its constructor is therefore shared by everything in this injector.
		bind(SyncDatabase.class).toProvider(SyncDatabaseProvider.class).in(Singleton.class);
		bind(SyncSchedulerService.class).to(DefaultSchedulerService.class).in(Singleton.class);
		bind(SyncSchedulableJobFactory.class).to(DefaultSchedulableJobFactory.class).in(Singleton.class);
		bind(DefaultSchedulerFactory.class).in(Singleton.class);

		bind(ChangeDetectorService.class).to(ChangeDetectorServiceImpl.class).in(Singleton.class);

		bind(SchemaFileProvider.class).in(Singleton.class);
		// Singleton, so both store providers draw from one PersistenceManager.
		bind(PersistenceManager.class).in(Singleton.class);

		// Bindings without a scope here let the injector create a fresh instance for each
		// injection, unless the class declares its own scope.
		bind(SynchronizerJob.class);
		bind(PersonMonitorService.class);
		bind(SynchronizerStats.class).in(Singleton.class);
		bind(TaskMappingTemplateService.class);
		bind(Synchronizer.class).in(Singleton.class);
		bind(RepositorySchemaMarshaller.class).in(Singleton.class);
		bind(NotificationManager.class).in(Singleton.class);
		bind(ChangeDetectorFactory.class).in(Singleton.class);
		bind(TaskSyncModelInitializer.class).in(Singleton.class);

	}

}
