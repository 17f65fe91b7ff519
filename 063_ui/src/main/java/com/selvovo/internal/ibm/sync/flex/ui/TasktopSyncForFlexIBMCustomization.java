/*
 * Reads a license text from an entry inside the plugin bundle and caches it after the first
 * successful read; it also reports a fixed priority and id for this customization. getLicense
 * loads lazily through getFileContents and returns null while the plugin or entry is unavailable.
 */
package com.selvovo.internal.ibm.sync.flex.ui;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.studio.ui.TasktopSyncCustomization;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Customization for Tasktop Sync for Flex Editions for IBM products.
 * 
 */
public class TasktopSyncForFlexIBMCustomization extends TasktopSyncCustomization {

	/** cached Flexlm license contents */
	private String cachedLicense;

	@Override
	public String getLicense() {
		// Loading runs only while nothing is cached, so a null result from a read failure leaves
		// the field null and the next call tries again.
		if (cachedLicense == null && TasktopSyncForFlexIBMUiPlugin.getDefault() != null) {
			URL licenseFile = TasktopSyncForFlexIBMUiPlugin.getDefault().getBundle()
					.getEntry("/license/OEM-IBM_Flexlm.license");

			if (licenseFile != null) {
				cachedLicense = getFileContents(licenseFile);
			}
		}

		return cachedLicense;
	}

	/**
	 * @param licenseFile
	 * @return fileContents for licenseFile, or null if it could not be read
	 */
	private String getFileContents(final URL licenseFile) {
		StringBuilder licenseContents = new StringBuilder();
		// Every line, the last included, is followed by the platform separator, e.g. lines "a","b"
		// give "a\nb\n" on Unix.
		String lineSeparator = System.getProperty("line.separator");

		BufferedReader br;
		try {
			br = new BufferedReader(new InputStreamReader(licenseFile.openStream()));

			try {
				String line = null;
				while ((line = br.readLine()) != null) {
					licenseContents.append(line);
					licenseContents.append(lineSeparator);
				}
			} finally {
				// Closes the reader even when readLine throws; the outer catch then logs and
				// returns null.
				br.close();
			}
		} catch (IOException e) {
			TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.ibm.sync.flex.ui",
					"Problem reading license from file."));
			return null;
		}

		return licenseContents.toString();
	}

	@Override
	public int getPriority() {
		return 30;
	}

	/**
	 * @see com.selvovo.internal.sync.studio.ui.TasktopSyncCustomization#getId()
	 */

	@Override
	public String getId() {
		return "com.selvovo.ibm.sync.flex";
	}
}
