/*
 * Supplies a customization that reads license text from a fixed entry in the plugin bundle, caches
 * it, and reports a fixed priority and id. getLicense finds the entry through the plugin's shared
 * instance and hands it to getFileContents. A failed read returns null and caches nothing, so the
 * next call tries again.
 */
package com.selvovo.internal.ibm.sync.ui;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.studio.ui.TasktopSyncCustomization;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class TasktopSyncForIBMCustomization extends TasktopSyncCustomization {

	/** cached license */
	private String cachedLicense;

	/*
	 * @see com.selvovo.internal.sync.studio.ui.TasktopSyncCustomization#getLicense()
	 */
	@Override
	public String getLicense() {
		// While the plugin instance is absent, this returns null without caching; once a value is
		// cached it is never reloaded.
		if (cachedLicense == null && TasktopSyncForIBMUiPlugin.getDefault() != null) {
			URL entry = TasktopSyncForIBMUiPlugin.getDefault().getBundle()
					.getEntry("/license/IBM-Rational_Team_Concert.license");
			if (entry != null) {
				cachedLicense = getFileContents(entry);
			}
		}
		return cachedLicense;
	}

	/**
	 * returns the contents of the given URL as a String
	 * 
	 * @param entry
	 *            a URL.
	 * @return contents as String, null if the URL could not be read
	 */
	private String getFileContents(URL entry) {
		StringBuilder contents = new StringBuilder();
		// Every line, the last included, gets the platform separator, so lines "a" and "b" give
		// "a"+sep+"b"+sep.
		String newline = System.getProperty("line.separator"); //$NON-NLS-1$
		try {
			BufferedReader input = new BufferedReader(new InputStreamReader(entry.openStream()));
			try {
				String oneLine = null;
				while ((oneLine = input.readLine()) != null) {
					contents.append(oneLine);
					contents.append(newline);
				}
			} finally {
				// Closing in finally releases the stream even when readLine throws; that exception
				// still reaches the catch below.
				input.close();
			}
		} catch (IOException e) {
			TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.ibm.sync.ui", //$NON-NLS-1$
					"Problem reading license from file.")); //$NON-NLS-1$
			// Returning null instead of partial text keeps getLicense from caching a truncated
			// license.
			return null;
		}
		return contents.toString();
	}

	/*
	 * @see com.selvovo.internal.sync.studio.ui.TasktopSyncCustomization#getPriority()
	 */
	@Override
	public int getPriority() {
		return 30;
	}

	/*
	 * @see com.selvovo.internal.sync.studio.ui.TasktopSyncCustomization#getId()
	 */
	@Override
	public String getId() {
		return "com.selvovo.ibm.sync";
	}

}
