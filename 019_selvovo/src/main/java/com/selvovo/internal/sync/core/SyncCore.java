/*
 * Bundle activator and static entry point for the sync core, holding its state in static fields
 * shared by every caller. start and stop set and clear the shared instance, while getSynchronizer
 * waits for setInitialized, dumps diagnostics, forces the workbench text encoding to UTF-8,
 * registers a listener that warns if that encoding changes, and then creates the synchronizer
 * through SyncModuleContainer. The first getConfigDirFile call copies sample files from the bundle
 * into the config directory. Failure in either step sets a sticky flag, so later calls stop trying
 * to create the synchronizer.
 */
package com.selvovo.internal.sync.core;

import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.server.core.ServerCore;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.TaskSyncModel;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IEclipsePreferences.IPreferenceChangeListener;
import org.eclipse.core.runtime.preferences.IEclipsePreferences.PreferenceChangeEvent;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Version;

/**
 * The base bundle for Tasktop Sync.
 */
public class SyncCore extends Plugin {

	private static final Logger logger = Logger.getLogger(SyncCore.class);

	public static final String BUNDLE_ID = "com.selvovo.sync.core";

	/**
	 * Bundle entry directory whose files are copied into the config directory the first time it is
	 * needed.
	 */
	public static final String SAMPLE_DATA_DIR = "sample-data";
	private static final String LOG4J_XML_FILE = "log4j-sample.xml";
	public static final String SYNCHRONIZER_XML_FILE = "synchronizer.xml";
	static final String PERSON_MAPPING_STUB_FILE = "person-mapping.xml";
	/**
	 * getSynchronizer polls in 1000 ms steps, so this allows 30 polls before it gives up.
	 */
	private static final long INITIALIZATION_WAIT_TIME_MILLIS = 30000;
	/**
	 * Set in start and cleared in stop, so getDefault returns null outside the bundle's active
	 * period.
	 */
	private static SyncCore plugin;
	/**
	 * Created once when the class loads, so the same instance is both added and removed, and
	 * removal matches the registration.
	 */
	private static IPreferenceChangeListener encodingListener = createEncodingListener();
	/**
	 * Set before the copy runs, so the nested getConfigDirFile call inside initializeDefaultFiles
	 * does not copy again, and a failed copy is never retried.
	 */
	private static AtomicBoolean initializedDefaultFiles = new AtomicBoolean(false);
	/**
	 * Set only by setInitialized; getSynchronizer waits on it.
	 */
	private static AtomicBoolean initializedCorePlugin = new AtomicBoolean(false);
	private static AtomicReference<TaskSyncModel> syncModel = new AtomicReference<TaskSyncModel>();
	/**
	 * Once set, it is never cleared, and getSynchronizer no longer waits or tries to create a
	 * synchronizer.
	 */
	private static AtomicBoolean initializationFailed = new AtomicBoolean(false);

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// The synchronizer is shut down while the plugin reference and the listener are still in
		// place, before either is cleared.
		SyncModuleContainer.shutdownSynchronizer();
		plugin = null;
		removeEncodingListener();
		super.stop(context);
	}

	/**
	 * Returns the shared referenced to the plugin instance singleton.
	 * 
	 * @return the shared plug-in instance
	 */
	public static SyncCore getDefault() {
		return plugin;
	}

	public static Version getVersion() {
		// Only valid while the bundle is started, since getDefault is null otherwise. The header
		// text is parsed into an OSGi Version.
		String version = getDefault().getBundle().getHeaders().get("Bundle-Version");
		return new Version(version);
	}

	/**
	 * Get the Synchronizer. Creates if the Synchronizer does not yet exist and awaits for
	 * the plugin to finish initializing before creating.
	 * 
	 * @return Synchronizer
	 */
	public synchronized static Synchronizer getSynchronizer() {
		// Counts simulated waiting time rather than reading a clock. If the plugin never reports
		// initialized, 30 sleeps bring the counter to 30000, which triggers the failure branch
		// below. If the failure flag was already set, the loop is skipped and the counter stays 0.
		// Because the method is synchronized, other callers block for the whole wait.
		long sleepCounter = 0;
		while (!initializedCorePlugin.get() && sleepCounter < INITIALIZATION_WAIT_TIME_MILLIS
				&& !initializationFailed.get()) {
			// plugin may not be done initializing and yet the function may be called
			logger.logStatus(new SyncStatus(SyncStatusCode.WARN_INTERNAL, NLS.bind(
					Messages.SyncCore_SyncCore_Plugin_Not_Yet_Initialized, Long.valueOf(1000))));
			try {
				// An interrupt only cuts this sleep short, and the loop still adds the full 1000
				// ms.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			sleepCounter += 1000;
		}

		// Reached with 30000 only when the wait ran out; an initialization that finishes during
		// the wait leaves the counter below the limit.
		if (sleepCounter >= INITIALIZATION_WAIT_TIME_MILLIS) {
			logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL,
					Messages.SyncCore_Failure_Initializing_SyncCore_Plugin));
			initializationFailed.set(true);
		}

		// An existing synchronizer is returned even if initialization has failed; creation is
		// attempted only when none exists and no failure is recorded.
		Synchronizer synchronizer = SyncModuleContainer.getSynchronizer();
		if (synchronizer == null) {
			if (!initializationFailed.get()) {
				try {
					logger.debug("----- System Properties -----"); //$NON-NLS-1$
					// Keys are sorted by natural order so the debug dump is stable across runs.
					Set sortedKeys = new TreeSet();
					Properties properties = System.getProperties();
					sortedKeys.addAll(properties.keySet());
					for (Object key : sortedKeys) {
						logger.debug(key + "=" + properties.get(key)); //$NON-NLS-1$
					}
					logger.debug("----- Environment Variables -----"); //$NON-NLS-1$
					Set<String> envKeys = new TreeSet<String>();
					Map<String, String> env = System.getenv();
					envKeys.addAll(env.keySet());
					for (String key : envKeys) {
						logger.debug(key + "=" + env.get(key)); //$NON-NLS-1$
					}
					logger.debug("----- Workbench Preferences -----"); //$NON-NLS-1$
					// Can throw CoreException, which aborts creation through the catch below.
					String encoding = ensureEncoding();
					logger.debug("encoding=" + encoding); //$NON-NLS-1$
					addEncodingListener();

					// A non-US locale is only logged and does not stop creation.
					checkLocale(logger);

					// Resolving the config directory also copies the sample files on first use.
					synchronizer = SyncModuleContainer.createSynchronizer(getConfigDirFile());
				} catch (CoreException e) {
					logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e,
							Messages.SyncCore_Failure_Creating_Synchronizer));
					// The failure flag makes later calls return null without retrying.
					initializationFailed.set(true);
				}
			}
		}
		return synchronizer;
	}

	/**
	 * Compares the JVM default locale with Locale.US. For example, en_GB logs an error naming
	 * en_GB and en_US, and the method returns normally.
	 */
	public static void checkLocale(Logger logger) {
		Locale currentLocale = Locale.getDefault();
		if (!currentLocale.equals(Locale.US)) {
			logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INVALID_LOCALE, currentLocale.toString(), Locale.US
					.toString()));
		}

	}

	/**
	 * True once the container holds a synchronizer. Being synchronized, it waits for any
	 * getSynchronizer call already in progress.
	 */
	public synchronized static boolean isSynchronizerInitialized() {
		Synchronizer synchronizer = SyncModuleContainer.getSynchronizer();
		if (synchronizer != null) {
			return true;
		}

		return false;
	}

	public static File getSynchronizerFile() {
		return new File(getConfigDirFile(), SYNCHRONIZER_XML_FILE);
	}

	public static File getConfigDirFile() {
		// Only the first caller, across all threads, runs the copy; later callers get the
		// directory even if that copy failed.
		if (!initializedDefaultFiles.getAndSet(true)) {
			// Make sure the dir and files are set up.
			initializeDefaultFiles();
		}
		return ServerCore.getInstance().getConfigDirFile();
	}

	public static String ensureEncoding() throws CoreException {
		// Reads the effective value across preference scopes with no default, so an unset encoding
		// comes back as null.
		String encoding = Platform.getPreferencesService().getString(ResourcesPlugin.PI_RESOURCES,
				ResourcesPlugin.PREF_ENCODING, null, null);
		if (!"UTF-8".equals(encoding)) { //$NON-NLS-1$
			String oldEncoding = encoding;
			IEclipsePreferences prefs = getResourcePreferences();
			// The value is written to the instance scope and then read back, because the effective
			// value is what counts.
			try {
				// change the preference to UTF-8 in the instance scope
				prefs.put(ResourcesPlugin.PREF_ENCODING, "UTF-8"); //$NON-NLS-1$
			} catch (IllegalStateException e) {
				// Preference failures reach callers as a CoreException carrying a SyncStatus.
				throw new CoreException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e));
			}
			encoding = Platform.getPreferencesService().getString(ResourcesPlugin.PI_RESOURCES,
					ResourcesPlugin.PREF_ENCODING, null, null);
			// If UTF-8 still does not win, only an error is logged, and the actual effective
			// encoding is returned. A null or empty old value means the system encoding was in
			// use.
			if (!"UTF-8".equals(encoding)) { //$NON-NLS-1$
				logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, NLS.bind(
						Messages.SyncCore_Failed_To_Set_Workbench_Encoding, "UTF-8")));
			} else if (oldEncoding == null || oldEncoding.equals("")) { //$NON-NLS-1$
				logger.debug("Tasktop Sync changed the workbench text file encoding from the system encoding to " //$NON-NLS-1$
						+ encoding + "."); //$NON-NLS-1$
			} else {
				logger.debug("Tasktop Sync changed the workbench text file encoding from " + oldEncoding + " to " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ encoding + "."); //$NON-NLS-1$
			}
		}
		return encoding;
	}

	private static IPreferenceChangeListener createEncodingListener() {
		return new IPreferenceChangeListener() {
			public void preferenceChange(PreferenceChangeEvent event) {
				// Only warns about changes of the encoding key away from UTF-8 and never reverts
				// them. An unset or empty new value is reported as a switch to the system
				// encoding.
				if (ResourcesPlugin.PREF_ENCODING.equals(event.getKey())) {
					if (!"UTF-8".equals(event.getNewValue())) { //$NON-NLS-1$
						if (event.getNewValue() == null || event.getNewValue().equals("")) { //$NON-NLS-1$
							logger.logStatus(new SyncStatus(
									SyncStatusCode.ERR_INTERNAL,
									NLS.bind(
											Messages.SyncCore_Workbench_Text_File_Encoding_Set_To_The_System_Encoding,
											"UTF-8"))); //$NON-NLS-1$
						} else {
							logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, NLS.bind(
									Messages.SyncCore_Workbench_Text_File_Encoding_Set_To_X, event.getNewValue(),
									"UTF-8"))); //$NON-NLS-1$
						}
					}
				}
			}
		};
	}

	private static void addEncodingListener() {
		IEclipsePreferences prefs = getResourcePreferences();
		prefs.addPreferenceChangeListener(encodingListener);
	}

	private static void removeEncodingListener() {
		IEclipsePreferences prefs = getResourcePreferences();
		prefs.removePreferenceChangeListener(encodingListener);
	}

	private static IEclipsePreferences getResourcePreferences() {
		// The same instance-scope node serves the encoding write and the listener, so the listener
		// sees changes made there.
		return InstanceScope.INSTANCE.getNode(ResourcesPlugin.PI_RESOURCES);
	}

	public static File getLogDirFile() {
		return ServerCore.getInstance().getLogsDir();
	}

	private static void initializeDefaultFiles() {
		// Needs the started bundle to locate the sample data. Without it, the method logs an error
		// and copies nothing, and the guard flag stays set.
		if (getDefault() == null) {
			logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL,
					Messages.SyncCore_Unable_To_Initialize_Defaults));
			return;
		}

		// Does not recurse, because the guard flag is already set by the caller.
		File configDirFile = getConfigDirFile();
		// Copies only when the directory or synchronizer.xml is missing, so an existing
		// configuration is left alone.
		if (!configDirFile.exists() || !getSynchronizerFile().exists()) {
			// ensure the dir exists
			configDirFile.mkdirs();
			try {
				URL samplePath = getDefault().getBundle().getEntry(SAMPLE_DATA_DIR);
				// Resolves the bundle entry to a file URL so the files can be copied by path.
				String basePathUrl = FileLocator.toFileURL(samplePath).toString();

				copyFiles(basePathUrl, configDirFile);
			} catch (Exception e) {
				logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e,
						Messages.SyncCore_Unable_To_Copy_Sample_Data));
			}
		}
	}

	/**
	 * Copies only the synchronizer and log4j sample files; the person-mapping stub is copied on
	 * demand by createPersonMappingFile.
	 */
	protected static void copyFiles(String baseUrl, File destination) {
		ServerCore.copyFileToDir(baseUrl, SYNCHRONIZER_XML_FILE, destination);
		ServerCore.copyFileToDir(baseUrl, LOG4J_XML_FILE, destination);
	}

	public static void createPersonMappingFile(String path) throws CoreException {
		try {
			URL samplePath = getDefault().getBundle().getEntry(SAMPLE_DATA_DIR);
			String basePathUrl = FileLocator.toFileURL(samplePath).toString();

			// Copies the stub into the config directory under the given path; I/O failures surface
			// as a SyncException.
			ServerCore.copyFileToDir(basePathUrl, SyncCore.PERSON_MAPPING_STUB_FILE, getConfigDirFile(), path);
		} catch (IOException e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e,
					Messages.SyncCore_Error_Creating_Person_Mapping_File));
		}
	}

	public static TaskSyncModel getTaskSyncModel() {
		// Null until setTaskSyncModel is called.
		return syncModel.get();
	}

	public static void setTaskSyncModel(TaskSyncModel taskSyncModel) {
		SyncCore.syncModel.set(taskSyncModel);
	}

	/**
	 * Schedules a background job that rebuilds the home project when synchronizer.xml exists, so that the file gets
	 * validated.
	 */
	public static void validateSynchronizerFile() {
		Job job = new Job("Validating synchronizer.xml") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				File file = getSynchronizerFile();
				if (file.exists()) {
					IProject project = ServerCore.getHomeProject();
					if (project != null) {
						try {
							// A clean build is followed by a full build. Build errors are only
							// logged; the job always returns OK.
							project.build(IncrementalProjectBuilder.CLEAN_BUILD, monitor);
							project.build(IncrementalProjectBuilder.FULL_BUILD, monitor);
						} catch (CoreException e) {
							logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e, e.getMessage()));
						}
					}
				}
				return Status.OK_STATUS;
			}
		};
		// Marks it as a system job, which Eclipse progress views hide by default.
		job.setSystem(true);
		job.schedule();
	}

	public static void setInitialized() {
		// Ends the wait loop in getSynchronizer for current and future callers.
		initializedCorePlugin.set(true);
	}

	/**
	 * Registers the given sync adapter.
	 */
	public static void putSyncAdapter(SyncAdapter syncAdapter) {
		SyncModuleContainer.getSyncAdapterManager().putSyncAdapter(syncAdapter);
	}

	/**
	 * Get the registered sync adapter for the given connector kind.
	 * 
	 * @param connectorKind
	 * @return SyncAdapter
	 */
	public static SyncAdapter getSyncAdapter(String connectorKind) {
		return SyncModuleContainer.getSyncAdapterManager().getSyncAdapter(connectorKind);
	}

}
