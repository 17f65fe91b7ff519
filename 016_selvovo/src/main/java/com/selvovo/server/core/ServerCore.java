/*
 * OSGi bundle activator that keeps the bundle context and the activated instance in static fields
 * and hands out paths and files used by the server. The config directory is a fixed folder under
 * the platform location. The first call to getConfigDirFile also creates that directory if absent
 * and runs the legacy web preference migration, and the log and session paths are built beneath
 * it. The class also resolves the bundle's "web" entry to a directory, opens the workspace home
 * project of the same folder name, copies files from a URL base and opens the plugin's secure
 * preferences node.
 */
package com.selvovo.server.core;

import com.selvovo.server.core.logging.Logger;
import com.selvovo.server.core.logging.ServerLogManager;
import com.selvovo.server.core.web.container.EclipseWebPreferencesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class ServerCore implements BundleActivator {
	private static final Logger logger = Logger.getLogger(ServerCore.class);
	public static final String PLUGIN_ID = "com.selvovo.server.core";

	/**
	 * Set in start and cleared in stop; getBundle and getWebRoot read it, so they need a started
	 * bundle.
	 */
	private static BundleContext context;
	/**
	 * Assigned in start and not cleared in stop. Before the first start it is null, and
	 * initializeDefaultFiles then logs an error and skips setup.
	 */
	private static ServerCore instance;

	private static final String LOGS_DIR = "log";
	private static final String JETTY_LOG_FILE = "jetty-yyyy_mm_dd.log";
	private static final String STD_ERR_LOG_FILE = "jetty-debug.log";
	private static final String TASKTOP_DIR = "tasktop";

	/**
	 * Static, so the defaults setup is attempted at most once per class load across all instances.
	 */
	private static AtomicBoolean initializedDefaultFiles = new AtomicBoolean(false);

	static BundleContext getContext() {
		return context;
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#start(org .osgi.framework.BundleContext)
	 */
	public void start(BundleContext bundleContext) throws Exception {
		context = bundleContext;
		instance = this;
		ServerLogManager.init();
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#stop(org. osgi.framework.BundleContext)
	 */
	public void stop(BundleContext bundleContext) throws Exception {
		context = null;
	}

	public static ServerCore getInstance() {
		return instance;
	}

	public Bundle getBundle() {
		return context.getBundle();
	}

	public File getLogsDir() {
		return new File(getConfigDirFile(), LOGS_DIR);
	}

	public File getJettyLogFile() throws IOException {
		return new File(getLogsDir(), JETTY_LOG_FILE);
	}

	public File getStdErrLogFile() throws IOException {
		return new File(getLogsDir(), STD_ERR_LOG_FILE);
	}

	public File getConfigDirFile() {
		// getAndSet flips the flag before initializeDefaultFiles runs, so that method's own call
		// back into getConfigDirFile returns the path directly instead of recursing. Concurrent
		// callers also see the flag set and do not wait for the setup to finish.
		if (!initializedDefaultFiles.getAndSet(true)) {
			initializeDefaultFiles();
		}
		return new File(Platform.getLocation().toFile(), TASKTOP_DIR);
	}

	public File getWebRoot() throws CoreException {
		Bundle bundle = ServerCore.getInstance().getBundle();

		URL webLocation = bundle.getEntry("web");
		// A bundle without a "web" entry yields a CoreException carrying the root folder error
		// message.
		if (null == webLocation) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID,
					Messages.ServerCorePlugin_ErrorGettingWebContainerRootFolder));
		}
		URL fileURL;
		try {
			// FileLocator.toFileURL converts the bundle URL to a file: URL, extracting the content
			// to disk when needed, so the returned File can be read directly.
			fileURL = FileLocator.toFileURL(webLocation);
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID,
					Messages.ServerCorePlugin_ErrorGettingWebContainerRootFolder, e));
		}
		return new File(fileURL.getFile());
	}

	public File getWebAppSessionPersistenceDir(String name) {
		// Example: name "app" gives <config dir>/sessions/app, created with any missing parents on
		// first use.
		File webSessionPersistenceDir = new File(getConfigDirFile(), "sessions" + File.separator + name);
		if (!webSessionPersistenceDir.exists()) {
			webSessionPersistenceDir.mkdirs();
		}
		return webSessionPersistenceDir;
	}

	public static IFile getFile(String path) throws CoreException {
		IProject tasktopProject = getHomeProject();
		IFile res = tasktopProject.getFile(path);
		// Refreshes the project to depth one so the workspace view of its direct children matches
		// the disk before the handle is used.
		tasktopProject.refreshLocal(IResource.DEPTH_ONE, null);
		return res;
	}

	public static IProject getHomeProject() {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(TASKTOP_DIR);
	}

	public static String getHomeProjectName() {
		return TASKTOP_DIR;
	}

	private static void initializeDefaultFiles() {
		if (getInstance() == null) {
			logger.logStatus(new ServerStatus(ServerStatusCode.ERR_INTERNAL,
					Messages.ServerCore_UnableToInitializeDefaults));
			return;
		}
		File configDirFile = getInstance().getConfigDirFile();
		if (!configDirFile.exists()) {
			configDirFile.mkdirs();
		}
		try {
			// An IOException from the migration is logged rather than thrown, so getConfigDirFile
			// still returns the path.
			new LegacyFileMigrator(new EclipseWebPreferencesManager()).migrate(configDirFile.getAbsolutePath());
		} catch (IOException e) {
			logger.logStatus(new ServerStatus(ServerStatusCode.ERR_GENERAL_IO, e,
					Messages.ServerCore_UnableToMigrateConfiguration));
		}
	}

	public static boolean copyFileToDir(String base, String file, File toDir) {
		return copyFileToDir(base, file, toDir, file, false);
	}

	public static boolean copyFileToDir(String base, String file, File toDir, boolean overwriteIfPresent) {
		return copyFileToDir(base, file, toDir, file, overwriteIfPresent);
	}

	public static boolean copyFileToDir(String base, String file, File toDir, String to) {
		return copyFileToDir(base, file, toDir, to, false);
	}

	public static boolean copyFileToDir(String base, String file, File toDir, String to, boolean overwriteIfPresent) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			File toFile = new File(toDir, to);
			// An existing target is kept unless overwriteIfPresent is true.
			if (!toFile.exists() || overwriteIfPresent) {
				// The source is base and file joined with "/", e.g. base "file:/src" and file
				// "a.txt" read "file:/src/a.txt"; the target name comes from to instead.
				URL remoteFile = new URL(base + "/" + file);
				is = remoteFile.openStream();
				fos = new FileOutputStream(toFile);
				byte[] buf = new byte[4096];
				int read = 0;
				while ((read = is.read(buf)) != -1) {
					fos.write(buf, 0, read);
				}
			}

			// Also returns true when the copy was skipped because the target already exists.
			return true;
		} catch (IOException e) {
			logger.logStatus(new ServerStatus(ServerStatusCode.ERR_GENERAL_IO, e, NLS.bind(
					Messages.ServerCore_UnableToCopyFile, file)));
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					logger.logStatus(new ServerStatus(ServerStatusCode.ERR_GENERAL_IO, e, NLS.bind(
							Messages.ServerCore_UnableToCopyFile, file)));
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					logger.logStatus(new ServerStatus(ServerStatusCode.ERR_GENERAL_IO, e, NLS.bind(
							Messages.ServerCore_UnableToCopyFile, file)));
				}
			}
		}
		// Reached only after an IOException was caught and logged.
		return false;
	}

	public static ISecurePreferences getSecurePreferences() {
		return SecurePreferencesFactory.getDefault().node(PLUGIN_ID);
	}
}
