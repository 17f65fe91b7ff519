package com.selvovo.internal.sync.core.injection;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.util.Modules;
import com.selvovo.internal.sync.core.RepositoryAccessManager;
import com.selvovo.internal.sync.core.SyncAdapterManager;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncTaskJobFactory;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.internal.sync.core.service.license.SyncLicenseService;
import com.selvovo.internal.sync.core.util.MarkupLanguageCache;
import com.selvovo.server.core.events.EventBus;
import com.selvovo.server.core.web.container.WebContainerManager;
import com.selvovo.sync.core.persistence.SyncModelCache;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/**
 * There are two injectors.
 *
 * <em>parentInjector</em> creates objects that may be needed outside the context of a specific Synchronizer. This parentInjector
 * must be created first so that the synchronizerInjector has access to objects (eg Tasks) that may be required for synchronizer initialization. 
 *
 * <em>synchronizerInjector</em> creates objects related to a specific synchronizer instance, it is created as a child of the parentInjector using the
 * config directory and the synchronizer config xml file name.
 *
 * Typical invocation would be to first call createParentInjector() with optional Module overrides, then call createSynchronizerInjector which returns a
 * synchronizerInjector created within the parentInjector. The synchronizerInjector includes all the bindings declared in SyncParentModule and SyncModule.
 * 
 * Usage requires that all calls to createParentInjector must be made before any other calls.
 */
public class SyncModuleContainer {

	/**
	 * compareAndSet on this reference lets ensureParentInjectorAndInstance install only one parent
	 * even when it runs outside the class lock. syncModuleInjector is written only in synchronized
	 * methods but is read without the lock.
	 */
	private static AtomicReference<Injector> syncParentModuleInjector = new AtomicReference<Injector>();
	private static Injector syncModuleInjector = null;

	/**
	 * Create a new synchronizer instance and inject its dependencies.
	 */
	public synchronized static Synchronizer createSynchronizer(File configDir) {
		return createSynchronizerInjector(configDir, "synchronizer.xml").getInstance(Synchronizer.class);
	}

	/**
	 * Create an injector that contains a new Synchronizer instance and its dependencies.
	 * Optional overrides may be given.
	 */
	public synchronized static Injector createSynchronizerInjector(File configDir, String configFile,
			Module... overrides) {
		// The parent must exist before the child is created, since the child resolves shared
		// objects such as Tasks from it.
		ensureParentInjectorAndInstance();
		Module module = new SyncModule(configDir, configFile);
		if (overrides != null && overrides.length > 0) {
			// Overrides replace SyncModule bindings only; parent bindings can only be changed
			// through createParentInjector.
			module = Modules.override(module).with(overrides);
		}
		// Each call replaces the current synchronizer injector. The previous Synchronizer is not
		// shut down here and is no longer reachable through getSynchronizer().
		syncModuleInjector = syncParentModuleInjector.get().createChildInjector(module);
		return syncModuleInjector;
	}

	/**
	 * Get this guice module's injector (includes all of the mylyn-specific <em>singleton</em> bindings that don't belong to the Synchronizer). 
	 */
	public static Injector getParentInjector() {
		return syncParentModuleInjector.get();
	}

	/**
	 * Get the current synchronizer injector, or null if none has been created.
	 */
	public static Injector getSynchronizerInjector() {
		return syncModuleInjector;
	}

	public static Injector waitForSynchronizerInjector() {
		// The returned value is discarded; the call is made only for its effect before the
		// injector field is read, which may still be null.
		SyncCore.getSynchronizer();
		return getSynchronizerInjector();
	}

	public synchronized static void shutdownSynchronizer() {
		// This is null when no synchronizer injector exists, and in that case only the reset below
		// happens.
		Synchronizer synchronizer = getSynchronizer();
		if (synchronizer != null) {
			synchronizer.shutdown();
		}
		// reset
		syncParentModuleInjector.set(null);
		syncModuleInjector = null;
	}

	/** Get an instance of the current Synchronizer instance, if one exists, injected and ready to go. */
	public static Synchronizer getSynchronizer() {
		if (syncModuleInjector != null) {
			return syncModuleInjector.getInstance(Synchronizer.class);
		} else
			return null;
	}

	/**
	 * Get the eventbus instance, creates one if necessary.
	 */
	public static EventBus getEventBus() {
		ensureParentInjectorAndInstance();
		return syncParentModuleInjector.get().getInstance(EventBus.class);
	}

	/**
	 * Get the Tasks instance, creates one if necessary.
	 */
	public static Tasks getTasks() {
		ensureParentInjectorAndInstance();
		return syncParentModuleInjector.get().getInstance(Tasks.class);
	}

	/**
	 * Get the RepositoryAccessManager, creates one if necessary.
	 */
	public static RepositoryAccessManager getRepositoryAccessManager() {
		ensureParentInjectorAndInstance();
		return syncParentModuleInjector.get().getInstance(RepositoryAccessManager.class);
	}

	/**
	 * Get the SyncAdapterManager instance, creates one if necessary.
	 */
	public static SyncAdapterManager getSyncAdapterManager() {
		ensureParentInjectorAndInstance();
		return syncParentModuleInjector.get().getInstance(SyncAdapterManager.class);
	}

	/**
	 * Get the SyncTaskJobFactory instance, creates one if necessary.
	 */
	public static SyncTaskJobFactory getSyncTaskJobFactory() {
		ensureParentInjectorAndInstance();
		return syncParentModuleInjector.get().getInstance(SyncTaskJobFactory.class);
	}

	/**
	 * Get the WebContainerManager instance, creates one if necessary.
	 */
	public static WebContainerManager getWebContainerManager() {
		ensureParentInjectorAndInstance();
		return syncParentModuleInjector.get().getInstance(WebContainerManager.class);
	}

	/**
	 * Get the MarkupLanguageCache instance, creates one if necessary.
	 */
	public static MarkupLanguageCache getMarkupLanguageCache() {
		ensureParentInjectorAndInstance();
		return syncParentModuleInjector.get().getInstance(MarkupLanguageCache.class);
	}

	/**
	 * Get the SyncLicenseService instance, creates one if necessary.
	 */
	public static SyncLicenseService getSyncLicenseService() {
		ensureParentInjectorAndInstance();
		return syncParentModuleInjector.get().getInstance(SyncLicenseService.class);
	}

	/**
	 * Get the SyncModelCache instance, creates one if necessary.
	 */
	public static SyncModelCache getSyncModelCache() {
		ensureParentInjectorAndInstance();
		return syncParentModuleInjector.get().getInstance(SyncModelCache.class);
	}

	private static void ensureParentInjectorAndInstance() {
		// A new injector is built on every call, even when a parent is already set. If
		// compareAndSet fails, that new injector is discarded, so the first injector installed
		// wins.
		syncParentModuleInjector.compareAndSet(null, Guice.createInjector(new SyncParentModule()));
	}

	/**
	 * Create a Guice Injector for this module optionally with overriding Guice bindings.
	 * @return The new Injector
	 */
	public static Injector createParentInjector(Module... overrides) {
		// This unconditionally replaces the parent. Child injectors created earlier keep their old
		// parent, which is why it must be called before anything else.
		Module module = new SyncParentModule();
		if (overrides != null && overrides.length > 0) {
			module = Modules.override(module).with(overrides);
		}
		syncParentModuleInjector.set(Guice.createInjector(module));
		return syncParentModuleInjector.get();
	}
}
