/*
 * Supplies version and license text for an error report as a map from file name to content,
 * grouped under one directory name and shown under a localized display name.
 */
package com.selvovo.internal.client.auth.core;

import com.selvovo.client.core.AbstractErrorReportElement;

import java.util.HashMap;
import java.util.Map;

public class VersionInformationElement extends AbstractErrorReportElement {
	public static final String VERSION_INFORMATION_DIRECTORY = "Version and License Information";
	public static final String VERSION_INFORMATION_FILE = VERSION_INFORMATION_DIRECTORY + ".txt";

	public Map<String, String> getStrings() {
		Map<String, String> strings = new HashMap<String, String>();

		String license = ClientAuthPlugin.getDefault().getSubscriptionManager().getLicenseText();
		// A null license text adds no entry, so the map may hold only the version file.
		if (license != null) {
			strings.put("license.txt", license);
		}

		strings.put(VERSION_INFORMATION_FILE, LicenseUtil.getTasktopVersionInfo());

		return strings;
	}

	public String getDirectoryName() {
		return VERSION_INFORMATION_DIRECTORY;
	}

	public String getName() {
		return Messages.VersionInformationElement_Version_and_License_Information;
	}

}
