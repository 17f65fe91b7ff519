/*
 * Acts as the bundle activator for the OSLC web plug-in. start records the bundle context and the
 * shared instance, then copies the sample oslc.properties into the server config directory. stop
 * clears both. getBundle, getLog and the default-file copy read the static context, so they work
 * only between start and stop.
 */
package com.selvovo.internal.server.oslc.adapter.core.service.web;

import com.selvovo.server.core.ServerCore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class OslcAdapterWebPlugin implements BundleActivator {

	// The plug-in ID
	public static final String BUNDLE_ID = "com.selvovo.server.oslc.adapter.core.service.web";

	/**
	 * oslc.properties and the example file are both copied from the same oslc.properties in the
	 * sample-data bundle folder.
	 */
	private static final String OSLC_PROPERTIES_FILE = "oslc.properties";
	private static final String OSLC_EXAMPLE_PROPERTIES_FILE = "oslc-example.properties";
	private static final String SAMPLE_DATA_DIR = "sample-data";

	private static BundleContext context;
	// The shared instance
	private static OslcAdapterWebPlugin instance;

	public static BundleContext getContext() {
		return context;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext bundleContext) throws Exception {
		// The context and instance must be set before initializeDefaultFiles, which reads both.
		context = bundleContext;
		synchronized (OslcAdapterWebPlugin.class) {
			instance = this;
		}

		// An IOException here propagates out of start.
		initializeDefaultFiles();
	}

	public Bundle getBundle() {
		return context.getBundle();
	}

	protected ILog getLog() {
		return Platform.getLog(getContext().getBundle());
	}

	public File getOslcConfigFile() throws IOException {
		return new File(ServerCore.getInstance().getConfigDirFile(), OSLC_PROPERTIES_FILE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext bundleContext) throws Exception {
		synchronized (OslcAdapterWebPlugin.class) {
			// The instance is cleared only if it is still this activator, so a newer instance
			// stays registered.
			if (instance == this) {
				instance = null;
			}
		}
		context = null;
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static OslcAdapterWebPlugin getInstance() {
		return instance;
	}

	private void initializeDefaultFiles() throws IOException {
		// Skips copying when no instance is registered.
		if (getInstance() == null) {
			return;
		}

		File configDirFile = ServerCore.getInstance().getConfigDirFile();
		if (!configDirFile.exists()) {
			if (!configDirFile.mkdirs()) {
				throw new IOException("Cannot mkdirs " + configDirFile);
			}
		}
		Bundle bundle = Platform.getBundle(getContext().getBundle().getSymbolicName());
		// The bundle entry is converted to a file URL so that copyFileToDir can open the sample
		// files by plain URL.
		String basePathUrl = FileLocator.toFileURL(bundle.getEntry(SAMPLE_DATA_DIR)).toString();
		copyFiles(basePathUrl, configDirFile);
	}

	private static void copyFiles(String baseUrl, File destination) throws IOException {
		// oslc.properties is copied only if absent, which keeps a user's edits. The example file
		// is rewritten on every start.
		copyFileToDir(baseUrl, OSLC_PROPERTIES_FILE, destination, OSLC_PROPERTIES_FILE, false);
		copyFileToDir(baseUrl, OSLC_PROPERTIES_FILE, destination, OSLC_EXAMPLE_PROPERTIES_FILE, true);
	}

	private static void copyFileToDir(String baseUrl, String filename, File directory, String newFileName,
			boolean overwrite) throws IOException {
		File toFile = new File(directory, newFileName);
		if (!overwrite && toFile.exists()) {
			return;
		}
		// A slash is added because the base URL string is joined with the file name.
		URL url = new URL(baseUrl + "/" + filename);
		try {
			InputStream is = new BufferedInputStream(url.openStream());
			try {
				OutputStream fos = new BufferedOutputStream(new FileOutputStream(toFile));
				try {
					int b;
					while ((b = is.read()) != -1) {
						fos.write(b);
					}
				} finally {
					fos.close();
				}
			} finally {
				// Errors on closing the input are ignored so they do not hide an earlier write
				// failure.
				try {
					is.close();
				} catch (IOException e) {
					// ignore
				}
			}
		} catch (final IOException e1) {
			// The anonymous subclass exposes the original failure through getCause.
			throw new IOException("Cannot write to file " + toFile) {
				@Override
				public Throwable getCause() {
					return e1;
				}
			};
		}
	}
}
