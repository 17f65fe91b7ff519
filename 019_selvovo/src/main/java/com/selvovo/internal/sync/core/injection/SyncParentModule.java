/*
 * Declares the Guice bindings shared across synchronizer instances. These cover Mylyn task
 * infrastructure obtained from providers, plus license, event-bus, task, adapter, web container,
 * markup and model-cache services. Nearly every binding is a singleton, so the parent injector
 * holds one instance of each. SyncModuleContainer's static getters fetch these objects from that
 * injector. Child injectors built from SyncModule resolve these bindings as well.
 */
package com.selvovo.internal.sync.core.injection;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.selvovo.internal.sync.core.RepositoryAccessManager;
import com.selvovo.internal.sync.core.SyncAdapterManager;
import com.selvovo.internal.sync.core.SyncTaskJobFactory;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.internal.sync.core.service.license.SyncLicenseProvider;
import com.selvovo.internal.sync.core.service.license.SyncLicenseService;
import com.selvovo.internal.sync.core.service.license.SyncLicenseServiceImpl;
import com.selvovo.internal.sync.core.service.license.SyncNodeConfigurationStore;
import com.selvovo.internal.sync.core.service.license.SyncNodeConfigurationStoreImpl;
import com.selvovo.internal.sync.core.service.license.SyncRemoteLicenseClientProvider;
import com.selvovo.internal.sync.core.service.license.TasktopLicenseProvider;
import com.selvovo.internal.sync.core.util.MarkupLanguageCache;
import com.selvovo.server.core.events.EventBus;
import com.selvovo.server.core.web.container.EclipseWebPreferencesManager;
import com.selvovo.server.core.web.container.WebContainerManager;
import com.selvovo.server.core.web.container.WebPreferencesManager;
import com.selvovo.sync.core.persistence.SyncModelCache;
import com.selvovo.sync.core.persistence.TaskSyncModelGenerator;

import org.eclipse.mylyn.internal.tasks.core.ITaskJobFactory;
import org.eclipse.mylyn.internal.tasks.core.TaskList;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataManager;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataStore;
import org.eclipse.mylyn.tasks.core.IRepositoryManager;
import org.eclipse.mylyn.tasks.core.IRepositoryModel;

public class SyncParentModule extends AbstractModule {

	@Override
	protected void configure() {
		/* Mylyn-specific */
		bind(IRepositoryManager.class).toProvider(RepositoryManagerProvider.class).in(Singleton.class);
		// Provider bindings in singleton scope call each provider once and cache its result for
		// this injector.
		bind(TaskList.class).toProvider(TaskListProvider.class).in(Singleton.class);
		bind(TaskDataStore.class).toProvider(TaskDataStoreProvider.class).in(Singleton.class);
		bind(IRepositoryModel.class).toProvider(RepositoryModelProvider.class).in(Singleton.class);
		bind(TaskDataManager.class).toProvider(TaskDataManagerProvider.class).in(Singleton.class);
		bind(ITaskJobFactory.class).toProvider(TaskJobFactoryProvider.class).in(Singleton.class);

		// These link interfaces to implementations, and each is cached as one instance in this
		// injector.
		bind(SyncLicenseService.class).to(SyncLicenseServiceImpl.class).in(Singleton.class);
		bind(SyncLicenseProvider.class).to(TasktopLicenseProvider.class).in(Singleton.class);
		bind(SyncNodeConfigurationStore.class).to(SyncNodeConfigurationStoreImpl.class).in(Singleton.class);
		bind(SyncRemoteLicenseClientProvider.class).in(Singleton.class);
		// These concrete classes are bound to themselves in singleton scope, so repeated getter
		// calls in SyncModuleContainer return the same object.
		bind(EventBus.class).in(Singleton.class);
		bind(Tasks.class).in(Singleton.class);
		bind(RepositoryAccessManager.class).in(Singleton.class);
		bind(SyncAdapterManager.class).in(Singleton.class);
		bind(SyncTaskJobFactory.class).in(Singleton.class);
		bind(WebContainerManager.class).in(Singleton.class);
		bind(WebPreferencesManager.class).to(EclipseWebPreferencesManager.class).in(Singleton.class);
		bind(MarkupLanguageCache.class).in(Singleton.class);
		bind(SyncRemoteLicenseClientProvider.class).in(Singleton.class);
		bind(SyncModelCache.class).in(Singleton.class);
		// This is the only unscoped binding in this module, so Guice asks the provider again for
		// each injection.
		bind(TaskSyncModelGenerator.class).toProvider(TaskSyncModelGeneratorProvider.class);

	}

}
