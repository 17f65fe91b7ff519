/*
 * Builds an adapter configuration from a properties file plus the container's base URL. Each
 * recognized key is parsed into the matching setter. Absent keys leave the configuration defaults,
 * except the sync interval, which defaults to 60 seconds. An unreadable file or a non-numeric
 * interval ends in an IOException.
 */
package com.selvovo.internal.server.oslc.adapter.core.service.web;

import com.selvovo.server.core.web.container.WebContainerConfiguration;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;

/**
 * Reads a {@link OslcAdapterConfiguration} from a file.
 */
public class OslcAdapterConfigurationReader {

	public OslcAdapterConfiguration read(File file, WebContainerConfiguration containerConfig) throws IOException,
			CoreException {
		// FileInputStream throws FileNotFoundException, an IOException, when the file is missing.
		Properties properties = readProperties(file);

		OslcAdapterConfiguration configuration = new OslcAdapterConfiguration();
		try {
			configuration.setConfigurationFileLocation("file://" + file.getCanonicalPath());
		} catch (IOException e) {
			// Falls back to the raw path when the canonical path cannot be resolved.
			configuration.setConfigurationFileLocation(file.getPath());
		}

		configuration.setBaseUrl(containerConfig.getBaseUrl());

		// Auto-start property
		String autoStartString = properties.getProperty(OslcAdapterConfiguration.AUTOSTART_CONFIG_KEY);
		boolean autoStart = Boolean.valueOf(autoStartString);

		// Enabled property
		String enabledString = properties.getProperty("oslcAdapter.enabled");
		boolean enabled = Boolean.valueOf(enabledString);

		// && binds tighter than ||. An explicit enabled value decides on its own. Only when
		// oslcAdapter.enabled is absent does autoStart=true turn the adapter on. Setting
		// enabled=false keeps it off even with autoStart=true.
		configuration.setEnabled(enabled || enabledString == null && autoStart);

		// Debug property
		String debugString = properties.getProperty("oslcAdapter.debug");
		configuration.setDebug(Boolean.valueOf(debugString));

		// Authentication Disabled property
		configuration.setDisableWebAuthentication(Boolean.parseBoolean(properties
				.getProperty("oslcAdapter.disableAuthentication")));

		// Authentication Repository property
		String urlsProperty = properties.getProperty("oslcAdapter.authenticationRepositories");
		if (urlsProperty != null && urlsProperty.trim().length() != 0) {
			// Entries are separated by any whitespace and are handed to the setter, which sorts
			// them into exact URLs and prefixes.
			String[] urls = urlsProperty.split("\\s+");
			configuration.setAuthenticationRepositoryUrls(urls);
		}

		// Allowed Hosts property
		String allowedRemoteHostsProperty = properties.getProperty("oslcAdapter.allowedRemoteHosts");
		if (allowedRemoteHostsProperty != null && allowedRemoteHostsProperty.trim().length() != 0) {
			String[] hosts = allowedRemoteHostsProperty.split("\\s+");
			ArrayList<String> hostsList = new ArrayList<String>();

			for (String host : hosts) {
				hostsList.add(host);
			}
			configuration.setAllowedRemoteHosts(hostsList);
		}

		// Sync interval property. In seconds in the config file, in ms in the config object.
		String querySyncIntervalProperty = properties
				.getProperty(OslcAdapterConfiguration.QUERY_SYNC_INTERVAL_CONFIG_KEY);
		// The file gives seconds and the object holds milliseconds. A missing or blank value gives
		// 60000, and "30" gives 30000.
		Long querySyncInterval = 60 * 1000L;
		if (querySyncIntervalProperty != null && querySyncIntervalProperty.trim().length() != 0) {
			try {
				querySyncInterval = Long.valueOf(querySyncIntervalProperty) * 1000;
			} catch (NumberFormatException e) {
				throw new IOException("Invalid " + OslcAdapterConfiguration.QUERY_SYNC_INTERVAL_CONFIG_KEY + ": "
						+ querySyncIntervalProperty + ": must be an Long (in seconds)");
			}
		}
		configuration.setQuerySyncInterval(querySyncInterval);

		return configuration;
	}

	private Properties readProperties(File file) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		// The stream is closed in finally whether or not load succeeds.
		try {
			Properties properties = new Properties();
			properties.load(in);
			return properties;
		} finally {
			in.close();
		}
	}
}
