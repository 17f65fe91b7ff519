/*
 * Starts and stops the sync server UI bundle and does its workbench setup. start records the
 * shared instance, hooks the task model listener, turns off task notifications and scheduled
 * repository synch, initializes the core, and schedules a UI job for the rest. When
 * SyncUiUtils.isSync holds, that job sets up mail, secure storage, the mappings model, views,
 * trims, the workspace project and listeners. It then schedules a background job that checks
 * migration, schemas and configuration age before scheduling the startup job. stop removes
 * listeners and disposes the managers kept in fields, and the static plugin and consoleManager
 * fields back the static accessors.
 */
package com.selvovo.internal.sync.studio.ui;

import com.google.common.collect.Multimap;
import com.google.common.io.ByteStreams;
import com.google.common.io.Closeables;
import com.selvovo.client.core.TasktopCoreUtil;
import com.selvovo.client.ui.TasktopUiPlugin;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.ui.util.TasktopCommonsUiUtil;
import com.selvovo.internal.commons.dashboard.ui.editor.SharedDashboardEditorInput;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncUtils;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.mail.EmailServiceConfiguration;
import com.selvovo.internal.sync.core.schema.RepositorySchemaId;
import com.selvovo.internal.sync.core.schema.SchemaPersistenceManager;
import com.selvovo.internal.sync.studio.ui.actions.jobs.StartWebContainerJob;
import com.selvovo.internal.sync.studio.ui.log.SynchronizerLogConsoleManager;
import com.selvovo.internal.sync.studio.ui.model.SyncModelWrapper;
import com.selvovo.internal.sync.studio.ui.persistance.DatabaseMigrationHandler;
import com.selvovo.internal.sync.studio.ui.persistance.SyncEventImportHandler;
import com.selvovo.internal.sync.studio.ui.perspective.SyncPerspectiveListener;
import com.selvovo.internal.sync.studio.ui.preferences.SyncServerMailPreferences;
import com.selvovo.internal.sync.studio.ui.startup.UIStartupJob;
import com.selvovo.internal.sync.studio.ui.transformer.ConfigurationOutOfDateHandler;
import com.selvovo.internal.sync.studio.ui.views.configuration.SyncMappingsView;
import com.selvovo.server.core.ServerCore;
import com.selvovo.sync.core.TaskSyncModel;
import com.selvovo.sync.core.TaskSyncStrategyMetadata;
import com.selvovo.sync.studio.ui.branding.BrandingUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.equinox.security.storage.StorageException;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.commons.workbench.TaskBarManager;
import org.eclipse.mylyn.internal.tasks.core.IRepositoryModelListener;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.IRepositoryListener;
import org.eclipse.mylyn.tasks.core.IRepositoryManager;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.progress.UIJob;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class TasktopSyncServerUiPlugin extends AbstractUIPlugin {
	/**
	 * Bundle id, also used as the plugin id on every status this class logs.
	 */
	public static final String PLUGIN_ID = "com.selvovo.sync.server.ui";

	/**
	 * Serves as the secure storage node name and as both key and value of the marker entry written
	 * in initSecureStorage.
	 */
	private static final String SECURE_STORAGE_KEY = "com.selvovo.sync.server.ui";

	/**
	 * Preference key for console log verbosity, which start seeds with DEBUG when it reads back as
	 * null.
	 */
	public static final String CONSOLE_OUTPUT = "consolelog.verbosity";

	// The shared instance
	private static TasktopSyncServerUiPlugin plugin;
	/**
	 * Static and null until the UI job's sync branch creates it; stop stops it and resets it to
	 * null.
	 */
	private static SynchronizerLogConsoleManager consoleManager;

	/**
	 * Created only in the UI job's sync branch; stop disposes it and sets it to null.
	 */
	private SyncServerCoolbarManager coolbarManager;
	private IRepositoryModelListener modelListener;
	/**
	 * Stays null until initSecureStorage returns normally; isSecureStoreInitialized reports on
	 * this field.
	 */
	private ISecurePreferences securePreferences;
	/**
	 * Set before any storage access, so it reads true even when initialization threw.
	 */
	private final AtomicBoolean securePreferenceInitializationAttempt = new AtomicBoolean(false);
	/**
	 * A single instance is added to each window in the UI job and removed from each in stop, so
	 * both must use this same reference.
	 */
	private final IPerspectiveListener perspectiveListener = new SyncPerspectiveListener();
	/**
	 * sample.project from the bundle's sample-data entry is copied as .project into a mapped
	 * project that has no descriptor.
	 */
	private static final String PROJECT_DESCRIPTION_SOURCE_FILE = "sample.project";
	private static final String PROJECT_DESCRIPTION_DESTINATION_FILE = ".project";
	private static final String SAMPLE_DATA_DIR = "sample-data";

	@Override
	public void start(BundleContext context) throws Exception {
		// super.start runs first so the preference store and log used below are available.
		super.start(context);
		// Set before any listener or job is created so getDefault returns this instance inside
		// them.
		plugin = this;
		// Kept in a field so stop can remove the same listener instance.
		modelListener = new RepositoryModelListener();
		// the plugin is null sometimes even though this class exists - just checking is a defensive measure to allow our
		// plugin to startup
		if (TasksUiPlugin.getDefault() != null) {
			TasksUiPlugin.getDefault().addModelListener(modelListener);
		}

		if (plugin.getPreferenceStore() != null && plugin.getPreferenceStore().getString(CONSOLE_OUTPUT) == null) {
			plugin.getPreferenceStore().setValue(CONSOLE_OUTPUT, "DEBUG");
		}

		if (TasksUiPlugin.getDefault() != null && TasksUiPlugin.getDefault().getPreferenceStore() != null) {
			// Disables task notifications and scheduled repository synch in the tasks UI store,
			// then saves the store so the change persists.
			TasksUiPlugin.getDefault().getPreferenceStore()
					.setValue("org.eclipse.mylyn.tasks.ui.notifications.enabled", false);
			TasksUiPlugin.getDefault().getPreferenceStore()
					.setValue("org.eclipse.mylyn.tasks.ui.repositories.synch.schedule", false);
			TasktopCommonsUiUtil.saveStore(TasksUiPlugin.getDefault().getPreferenceStore());
		}

		// This does nothing while the task data manager is unavailable; the UI job and the model
		// listener retry it.
		initializeTasktopCore();
		SyncModuleContainer.getEventBus().register(new SyncModelUpdatedEventHandler());

		// The remaining setup touches workbench windows and views, so it is deferred to a UIJob
		// that runs on the display thread.
		UIJob uiJob = new UIJob(Messages.TasktopSyncServerUiPlugin_Initializing_Tasktop_Sync) {
			@Override
			public IStatus runInUIThread(IProgressMonitor m) {
				// All 100 ticks are handed to setUpTasktopProject below.
				SubMonitor monitor = SubMonitor.convert(m, 100);
				// Second attempt, covering the case where the task data manager was still null
				// during start.
				initializeTasktopCore();

				for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
					window.addPerspectiveListener(perspectiveListener);
				}
				// Everything below runs only for the sync product; otherwise the job only adds the
				// perspective listener.
				if (SyncUiUtils.isSync()) {
					consoleManager = new SynchronizerLogConsoleManager();
					// Mail settings are read from this plugin's preference store and applied to
					// the synchronizer's email service, skipped when there is no synchronizer.
					if (SyncCore.getSynchronizer() != null) {
						EmailServiceConfiguration mailServerConfiguration = SyncServerMailPreferences
								.loadFromPreferences(TasktopSyncServerUiPlugin.getDefault().getPreferenceStore());
						SyncCore.getSynchronizer().getEmailService().configure(mailServerConfiguration);
					}
					// A storage failure prompts the user but does not stop startup;
					// securePreferences stays null while the attempt flag is true.
					try {
						securePreferences = initSecureStorage();
					} catch (StorageException e) {
						SyncUiUtils.promptSecureStorageError(e);
					}
					// The model is rebuilt and listeners notified at once, so open mappings views
					// can then be fully expanded over the fresh tree.
					SyncModelWrapper.getRoot().rebuildModel(true);
					SyncModelWrapper.getRoot().instantNotifyListeners(true);
					for (SyncMappingsView view : SyncMappingsView.getOpenViews()) {
						view.getCommonViewer().expandAll();
					}
					replaceTaskListWithSyncArtifactsView();
					hideRtcTrimItems();
					coolbarManager = new SyncServerCoolbarManager();

					openSynchronizerDashboard();
					if (SyncCore.getSynchronizer() != null) {
						// Needs a synchronizer because the project is derived from its
						// configuration file's directory.
						setUpTasktopProject(context, monitor.newChild(100));
					}

					MenuManager taskBarMenuManager = TaskBarManager.getTaskBarMenuManager();
					if (taskBarMenuManager != null) {
						taskBarMenuManager.removeAll();
						taskBarMenuManager.update(true);
					}

					showHeapStatus();

					// Both listeners revalidate the synchronizer file whenever repositories or
					// workspace files change.
					addRepositoryListener();
					addResourceListener();
					showHeapStatus();
					// Safe to call here since consoleManager was created earlier in this branch.
					showSyncConsole();

					StartWebContainerJob.schedule(false);

					// Runs in the background so reading the configuration and checking schemas
					// does not block the UI thread.
					Job checkSyncModelJobAndAutoStartSync = new Job(
							Messages.TasktopSyncServerUiPlugin_Initializing_Tasktop_Sync) {

						@Override
						protected IStatus run(IProgressMonitor monitor) {
							try {
								UIStartupJob startupJob = new UIStartupJob();

								// Under command-line auto-start, sync starts at once, and the
								// migration prompt and schema generation below are skipped.
								if (SyncUtils.isCLAutoStart()) {
									startupJob.startSync();
								}

								Synchronizer synchronizer = SyncCore.getSynchronizer();

								if (synchronizer != null) {
									// this is for all synchronizers
									synchronizer.addSyncJobEventHandler(new ConfigurationOutOfDateHandler());

									// this is when synchronizers have older database versions
									if (synchronizer.getPersistenceManager().isMigrationRequired()) {
										// The migration handler is added only when the persistence
										// manager reports migration is required; the user is
										// prompted only without auto-start.
										synchronizer.addSyncJobEventHandler(new DatabaseMigrationHandler());
										if (!SyncUtils.isCLAutoStart()) {
											SyncUiUtils.promptDatabaseMigration();
										}
									}

									synchronizer.getEventBus().register(new SyncEventImportHandler());
								}

								if (synchronizer != null) {
									SchemaPersistenceManager schemaManager = synchronizer
											.getSchemaPersistenceManager();
									// The configuration model is read from the synchronizer file
									// and compared with the stored repository schemas.
									TaskSyncModel model = SyncUtils.readConfiguration(SyncCore.getSynchronizerFile());

									Set<RepositorySchemaId> schemasOutOfDate = schemaManager
											.getOutOfDateRepositorySchemas(model);
									// Out-of-date schemas are invalidated even under auto-start,
									// while missing ones are generated only without it.
									if (schemasOutOfDate.size() > 0) {
										startupJob.invalidateSchemas(schemasOutOfDate);
									}

									Multimap<RepositorySchemaId, TaskSyncStrategyMetadata> missingSchemas = schemaManager
											.getMissingRepositorySchemas(model);
									if (missingSchemas.size() > 0 && !SyncUtils.isCLAutoStart()) {
										startupJob.generateSchemas(missingSchemas);
									}
								}

								// Read again outside the synchronizer check so the configuration
								// age check also runs with no synchronizer; a null model skips it.
								TaskSyncModel model = SyncUtils.readConfiguration(SyncCore.getSynchronizerFile());
								if (model != null && model.getMetadata().isOutOfDate()) {
									startupJob.askForConfigUpdate();
								}

								// Scheduled last, after any schema invalidation, generation or
								// config update request has been made on it.
								startupJob.schedule();
							} catch (Exception e) {
								// Any failure in the checks above is shown as a broken
								// configuration; the job still returns OK.
								SyncUiUtils.promptBrokenConfiguration();
							}

							return Status.OK_STATUS;
						}

					};
					checkSyncModelJobAndAutoStartSync.schedule();

				}
				return Status.OK_STATUS;
			}

			private void replaceTaskListWithSyncArtifactsView() {
				// Queued with asyncExec, so it runs on the display thread after the current UI job
				// step returns.
				PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						// Skips the work when the workbench is closing or there is no active
						// window or page.
						if (PlatformUI.getWorkbench().isClosing()) {
							return;
						}
						IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
						if (window == null) {
							return;
						}
						IWorkbenchPage page = window.getActivePage();
						if (page != null) {
							IViewReference[] views = page.getViewReferences();
							boolean hasArtifactsView = false;
							// One pass hides the standard task list view and records whether the
							// sync task list view is present.
							for (IViewReference view : views) {
								if ("org.eclipse.mylyn.tasks.ui.views.tasks".equals(view.getId())) {
									// Hide the existing Task List
									page.hideView(view);
								}
								if ("com.selvovo.sync.tasklist".equals(view.getId())) {
									hasArtifactsView = true;
								}
							}
							// The Task List is hidden first. If the view with id
							// com.selvovo.sync.tasklist is not on the page, the perspective is
							// reset to its defined layout.
							if (!hasArtifactsView) {
								page.resetPerspective();
							}
						}
					}
				});
			}

			private void showHeapStatus() {
				for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
					// showHeapStatus exists only on the internal WorkbenchWindow class, so other
					// window implementations are skipped.
					if (window instanceof WorkbenchWindow) {
						((WorkbenchWindow) window).showHeapStatus(true);
					}
				}
			}

			private void hideRtcTrimItems() {
				// In trunk, under the Collaborate group, a "Logged in as" item is added to the trim.
				// Hide it.
				{
					try {
						// Reached through reflection so this bundle needs no compile-time
						// dependency; getBundle returns null when the bundle is absent, skipping
						// the block.
						Bundle collaborationBundle = Platform.getBundle("com.ibm.team.collaboration.rcp.ui");
						if (collaborationBundle != null) {
							Class<?> collaborationUIPluginClazz = collaborationBundle
									.loadClass("com.ibm.team.collaboration.internal.ui.CollaborationUIPlugin");
							Class<?> changePresenceWorkbenchTrimClazz = collaborationBundle
									.loadClass("com.ibm.team.collaboration.internal.ui.trim.ChangePresenceWorkbenchTrim");
							@SuppressWarnings("restriction")
							AbstractUIPlugin pluginInstance = (AbstractUIPlugin) collaborationUIPluginClazz
									.getDeclaredMethod("getInstance").invoke(null);
							IPreferenceStore collaborationUiPreferenceStore = pluginInstance.getPreferenceStore();
							// The preference name is read from a static field of the trim class
							// rather than copied here.
							collaborationUiPreferenceStore
									.setValue((String) changePresenceWorkbenchTrimClazz.getField(
											"PREFERENCE_SHOW_PRESENCE_TRIM").get(null), false);
							for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
								if (window instanceof WorkbenchWindow) {
									WorkbenchWindow extended = (WorkbenchWindow) window;
									// Looks up the trim group by the id stored in a static field,
									// within the window's e4 model, and hides it if found.
									MUIElement trim = extended.getService(EModelService.class).find((String) changePresenceWorkbenchTrimClazz
											.getField("CHANGE_PRESENCE_TRIM_GROUP").get(null), extended.getModel());
									if (trim != null) {
										trim.setVisible(false);
									}
								}
							}
						}
					} catch (Throwable t) {
						// RTC plugins may not even be loaded.
					}
				}
				{
					// hide the RTC "filter" element in the trim
					try {
						// A separate try block, so a failure in the first block does not skip this
						// one.
						Bundle rtcBundle = Platform.getBundle("com.ibm.team.workitem.rcp.ui");
						if (rtcBundle != null) {
							Class<?> workItemRCPUIPluginClazz = rtcBundle
									.loadClass("com.ibm.team.workitem.rcp.ui.internal.WorkItemRCPUIPlugin");
							AbstractUIPlugin pluginDefault = (AbstractUIPlugin) workItemRCPUIPluginClazz
									.getDeclaredMethod("getDefault").invoke(null);
							workItemRCPUIPluginClazz.getDeclaredMethod("setQuickSearchTrimVisibilityPreference",
									boolean.class).invoke(plugin, false);
							workItemRCPUIPluginClazz.getDeclaredMethod("updateQuickSearchTrimVisibility").invoke(
									pluginDefault);
							IPreferenceStore workItemPreferenceStore = plugin.getPreferenceStore();

							workItemPreferenceStore.setValue("com.ibm.team.workitem.active.trim", false);
							for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
								if (window instanceof WorkbenchWindow) {
									WorkbenchWindow extended = (WorkbenchWindow) window;
									// Same lookup by element id in each window's model; a missing
									// element is left alone.
									MUIElement trim = extended.getService(EModelService.class).find(
											"com.ibm.team.workitem.rcp.ui.WorkitemActivationGroup", extended.getModel());
									if (trim != null) {
										trim.setVisible(false);
									}
								}
							}
						}
					} catch (Throwable t) {
						// RTC plugins may not even be loaded.
					}
				}
			}
		};
		// schedule returns at once, so start does not wait for the UI setup.
		uiJob.schedule();
	}

	/**
	 * Static nested listener that retries core initialization when the task repository model
	 * reports it has loaded.
	 */
	private static class RepositoryModelListener implements IRepositoryModelListener {

		@Override
		public void loaded() {
			initializeTasktopCore();
		}

	}

	private ISecurePreferences initSecureStorage() throws StorageException {
		// Marked first so the attempt is recorded even if the storage calls below throw.
		securePreferenceInitializationAttempt.set(true);
		// Uses the default secure storage, node named by SECURE_STORAGE_KEY.
		ISecurePreferences securePreferences = SecurePreferencesFactory.getDefault().node(SECURE_STORAGE_KEY);
		String value = securePreferences.get(SECURE_STORAGE_KEY, null);
		// Writes the encrypted marker entry when it is missing or differs; an existing matching
		// entry is left as is.
		if (value == null || !value.equals(SECURE_STORAGE_KEY)) {
			securePreferences.put(SECURE_STORAGE_KEY, SECURE_STORAGE_KEY, true);
		}
		return securePreferences;
	}

	/**
	 * Returns true if the secure storage has been successfully initialized.
	 */
	public boolean isSecureStoreInitialized() {
		// True exactly when initSecureStorage has returned a node.
		if (securePreferences != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if the secure storage initialization was attempted, regardless of the result.
	 */
	public boolean isSecureStoreInitializationAttempted() {
		return securePreferenceInitializationAttempt.get();
	}

	public static void initializeTasktopCore() {
		// Guard used by all three callers; core is initialized and SyncCore marked only once the
		// task data manager exists.
		if (TasksUiPlugin.getTaskDataManager() != null) {
			TasktopUiPlugin.initializeTasktopCore();
			SyncCore.setInitialized();
		}
	}

	/**
	 * listens for file changes that are visible outside of mylyn
	 */
	private void addResourceListener() {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		workspace.addResourceChangeListener(new IResourceChangeListener() {
			@Override
			public void resourceChanged(IResourceChangeEvent event) {
				try {
					// The visitor walks the delta tree; returning false stops descent into that
					// resource's children.
					event.getDelta().accept(new IResourceDeltaVisitor() {
						@Override
						public boolean visit(IResourceDelta delta) throws CoreException {
							IResource resource = delta.getResource();
							if (resource instanceof IFile) {
								// File deltas without the CONTENT flag, such as marker changes,
								// are ignored.
								if ((delta.getFlags() & IResourceDelta.CONTENT) == 0) {
									// we only care about content changes of files
									return false;
								}
								IFile file = (IFile) resource;
								if (file.getLocation().toFile().compareTo(SyncCore.getSynchronizerFile()) != 0) {
									// use compareTo on paths instead of equals to strings since paths
									// can differ by case on windows
									// don't revalidate the synchronizer because it's a file we generated
									if (ServerCore.getHomeProjectName().equals(file.getParent().getName())) {
										// Only xml and groovy files directly inside the home
										// project trigger validation, e.g. home/a.groovy does but
										// home/sub/a.xml does not, since its parent name is sub.
										if ("xml".equals(file.getFileExtension())
												|| "groovy".equals(file.getFileExtension())) {
											SyncCore.validateSynchronizerFile();
											return false;
										}
									}
								}
							}
							// Returning true lets the walk continue into folders and projects.
							return true;
						}
					});
				} catch (CoreException e) {
					// A failed delta walk is logged as an error and not rethrown.
					TasktopStatusHandler.log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
				}
			}
		});
	}

	private void addRepositoryListener() {
		IRepositoryManager repositoryManager = TasktopCoreUtil.getRepositoryManager();
		// When no repository manager is available, no listener is added.
		if (repositoryManager != null) {
			repositoryManager.addListener(repositoryListener);
		}
	}

	/**
	 * Initialized at construction like other field initializers, so it exists before start adds
	 * it.
	 */
	private final IRepositoryListener repositoryListener = new RepositoryListener();

	/**
	 * Revalidates the synchronizer file on every repository add, remove, URL change or settings
	 * change.
	 */
	private static class RepositoryListener implements IRepositoryListener {

		@Override
		public void repositoryUrlChanged(TaskRepository repository, String oldUrl) {
			validate();
		}

		@Override
		public void repositorySettingsChanged(TaskRepository repository) {
			validate();
		}

		@Override
		public void repositoryRemoved(TaskRepository repository) {
			validate();
		}

		@Override
		public void repositoryAdded(TaskRepository repository) {
			validate();
		}

		private void validate() {
			SyncCore.validateSynchronizerFile();
		}

	}

	private void setUpTasktopProject(BundleContext context, IProgressMonitor monitor) {
		// Precondition: a synchronizer exists, which the caller checks before calling.
		File configFile = SyncCore.getSynchronizer().getConfigurationFile();
		File parentFile = configFile.getParentFile();
		// Returns without touching the workspace when the configuration file's parent is not an
		// existing directory.
		if (!parentFile.exists() || !parentFile.isDirectory()) {
			return;
		}
		// 200 ticks: 50 for the lookup, 10 per project opened or builder updated, or 50 each to
		// create and open a new project; done consumes the rest.
		SubMonitor child = SubMonitor.convert(monitor, 200);
		try {
			URI projectUri = parentFile.getAbsoluteFile().toURI();
			// see if this directory already is mapped to a project
			IContainer[] containers = ResourcesPlugin.getWorkspace().getRoot()
					.findContainersForLocationURI(projectUri);
			child.worked(50);
			if (containers.length != 0) {
				// look for project descriptor

				for (IContainer container : containers) {

					// For a folder container this is the enclosing project, and the descriptor
					// check uses that project's location.
					IProject project = container.getProject();
					File descriptorFile = project.getLocation().append(PROJECT_DESCRIPTION_DESTINATION_FILE).toFile();
					if (!descriptorFile.exists()) {
						try {
							// copy in descriptor
							String basePathUrl = FileLocator.toFileURL(
									Platform.getBundle(context.getBundle().getSymbolicName()).getEntry(SAMPLE_DATA_DIR))
									.toString();
							copyFileToDir(basePathUrl, PROJECT_DESCRIPTION_SOURCE_FILE, project.getLocation()
									.toFile(), PROJECT_DESCRIPTION_DESTINATION_FILE, false);
						} catch (IOException e) {
							getLog().log(
									new Status(IStatus.ERROR, PLUGIN_ID,
											Messages.TasktopSyncServerUiPlugin_Error_Creating_Desc, e));
						}
					}
					if (!project.isOpen()) {
						project.open(IResource.BACKGROUND_REFRESH, child.newChild(10));
					}
				}
			} else {
				// need to create the project
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(parentFile.getName());
				if (!project.exists()) {
					IProjectDescription projectDescription = ResourcesPlugin.getWorkspace().newProjectDescription(
							project.getName());
					// Inside the workspace root the default location is used, e.g. root /ws with
					// directory /ws/home; otherwise, e.g. /data/home, the location is set
					// explicitly.
					if (!ResourcesPlugin.getWorkspace().getRoot().getLocation()
							.isPrefixOf(new Path(parentFile.getAbsolutePath()))) {
						projectDescription.setLocationURI(projectUri);
					}
					project.create(projectDescription, child.newChild(50));

					project.open(IResource.BACKGROUND_REFRESH, child.newChild(50));
					// The new project becomes the only container for the builder step; if a
					// project with that name already exists, containers stays empty and that step
					// does nothing.
					containers = new IContainer[1];
					containers[0] = project;
				}

			}

			// The builder check runs only when the validation bundle is installed.
			if (Platform.getBundle("org.eclipse.wst.validation") != null) {
				// Ensure Validation Builder is configured on the project
				for (IContainer container : containers) {
					IProjectDescription description = container.getProject().getDescription();
					boolean hasWstValidationBuilder = false;
					for (ICommand command : description.getBuildSpec()) {
						if ("org.eclipse.wst.validation.validationbuilder".equals(command.getBuilderName())) {
							hasWstValidationBuilder = true;
							break;
						}

					}
					if (!hasWstValidationBuilder) {
						// The builder is appended after the existing commands, e.g. a build spec
						// of 2 becomes 3 with the validation builder at index 2.
						ICommand[] newBuildSpec = new ICommand[description.getBuildSpec().length + 1];
						System.arraycopy(description.getBuildSpec(), 0, newBuildSpec, 0,
								description.getBuildSpec().length);
						ICommand validationBuilder = description.newCommand();
						validationBuilder.setBuilderName("org.eclipse.wst.validation.validationbuilder");
						newBuildSpec[description.getBuildSpec().length] = validationBuilder;
						description.setBuildSpec(newBuildSpec);
						container.getProject().setDescription(description, child.newChild(10));
					}
				}
			}
		} catch (CoreException e) {
			// Workspace failures are logged with their own status; finally still completes the
			// monitor.
			getLog().log(e.getStatus());
		} finally {
			child.done();
		}
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Disposes the model root first, then removes every listener added in start, then disposes
		// the coolbar and console managers.
		SyncModelWrapper.disposeRoot();
		if (TasksUiPlugin.getDefault() != null) {
			TasksUiPlugin.getDefault().removeModelListener(modelListener);
		}
		for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
			window.removePerspectiveListener(perspectiveListener);
		}
		if (coolbarManager != null) {
			coolbarManager.dispose();
			coolbarManager = null;
		}
		if (consoleManager != null) {
			consoleManager.stop();
			consoleManager = null;
		}
		// Cleared before super.stop, so getDefault returns null from here on.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static TasktopSyncServerUiPlugin getDefault() {
		return plugin;
	}

	public static void openSynchronizerDashboard() {
		try {
			IEditorInput input;
			IWorkbenchWindow wbWindow;

			wbWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

			// The editor input is built before the checks below, which can still return without
			// opening it.
			input = SharedDashboardEditorInput
					.getInstance(null, Messages.TasktopSyncServerUiPlugin_Tasktop_Sync_Dashboard,
							ImageDescriptor.createFromImage(BrandingUtils.getBranding().getActiveSyncLogo16x16()));

			// Only attempt to open the dashboard when not running
			// in testing and when the active page isn't null.
			if (wbWindow == null || wbWindow.getActivePage() == null || !Platform.isRunning()) {
				return;
			}

			// Opens the dashboard input in the active page with the shared page editor id.
			wbWindow.getActivePage().openEditor(input, "com.selvovo.client.ui.shared.page");
		} catch (PartInitException e1) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, PLUGIN_ID,
					Messages.TasktopSyncServerUiPlugin_Could_Not_Open_Sync_Editor, e1));
		}
	}

	public SyncServerCoolbarManager getCoolbarManager() {
		return coolbarManager;
	}

	public SynchronizerLogConsoleManager getLogConsoleManager() {
		return consoleManager;
	}

	public void showSyncConsole() {
		// Precondition: consoleManager exists, which holds only after the UI job's sync branch has
		// run.
		consoleManager.showConsole();
	}

	private static void copyFileToDir(String baseUrl, String filename, File directory, String newFileName,
			boolean overwrite) throws IOException {
		File toFile = new File(directory, newFileName);
		// With overwrite false an existing target file is kept and nothing is read.
		if (!overwrite && toFile.exists()) {
			return;
		}

		// The source URL is built by joining base and file name with a slash.
		URL url = new URL(baseUrl + "/" + filename);
		InputStream is = null;
		OutputStream fos = null;
		try {
			is = new BufferedInputStream(url.openStream());
			fos = new BufferedOutputStream(new FileOutputStream(toFile));

			ByteStreams.copy(is, fos);
		} catch (final IOException e) {
			// Rethrows with the target path in the message; the overridden getCause returns the
			// original exception.
			throw new IOException("Cannot write to file " + toFile) {
				@Override
				public Throwable getCause() {
					return e;
				}
			};
		} finally {
			// Both streams are closed quietly in finally, so a close failure cannot replace the
			// copy's own exception.
			if (is != null) {
				Closeables.closeQuietly(is);
			}
			if (fos != null) {
				IOUtils.closeQuietly(fos);
			}
		}
	}

}
