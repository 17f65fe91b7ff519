/*
 * Builds a WebContainerConfiguration from the host's web root and config directory plus the values
 * loaded from WebPreferences. read fills each field in turn and turns string preferences into
 * typed values: the debug and referer flags via Boolean.valueOf, the port via computePort, which
 * falls back to the protocol's default port, and the excluded ciphers via computeCipherSuites,
 * which splits a comma list. Bad port or protocol input surfaces from read as an IOException.
 */
package com.selvovo.internal.server.core.web.container;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.selvovo.server.core.ServerCore;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.server.core.web.container.CipherSuites;
import com.selvovo.server.core.web.container.Messages;
import com.selvovo.server.core.web.container.WebContainerConfiguration;
import com.selvovo.server.core.web.container.WebPreferences;
import com.selvovo.server.core.web.container.WebPreferencesManager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.osgi.util.NLS;

/**
 * Reads the web configuration information from {@link WebPreferences} to create a {@link WebContainerConfiguration}.
 * 
 */
public class WebContainerConfigurationReader {
	private static final Logger logger = Logger.getLogger(WebContainerConfigurationReader.class);

	private final WebPreferencesManager webPreferencesManager;

	/**
	 * @param webPreferencesManager
	 */
	public WebContainerConfigurationReader(WebPreferencesManager webPreferencesManager) {
		this.webPreferencesManager = Preconditions.checkNotNull(webPreferencesManager);
	}

	/**
	 * Read data from {@link WebPreferences} and package into a {@link WebContainerConfiguration}.
	 */
	public WebContainerConfiguration read() throws IOException, org.eclipse.core.runtime.CoreException {

		WebContainerConfiguration configuration = new WebContainerConfiguration();
		File webRoot = ServerCore.getInstance().getWebRoot();
		configuration.setWebRoot(webRoot);
		// getConfigDirFile runs the one-time legacy file migration on its first call, so here that
		// migration happens before the preferences are loaded below.
		File configurationDir = ServerCore.getInstance().getConfigDirFile();
		configuration.setConfigurationDirectory(configurationDir);

		WebPreferences properties = webPreferencesManager.load();

		// Boolean.valueOf(String) yields true only for "true" in any letter case; null, empty or
		// any other text gives false.
		configuration.setDebug(Boolean.valueOf(properties.getDebug()));
		configuration.setRestrictReferer(Boolean.valueOf(properties.getRestrictReferer()));
		configuration.setProtocol(properties.getProtocol());
		configuration.setHostname(properties.getHostname());
		configuration.setPort(computePort(properties.getPort(), properties.getProtocol()));
		configuration.setBindIp(properties.getBindIp());
		configuration.setKeystore(properties.getKeystore());
		configuration.setKeystorePassword(properties.getKeystorePassword());
		configuration.setKeystoreKeyPassword(properties.getKeystoreKeyPassword());
		configuration.setTruststore(properties.getTruststore());
		configuration.setTruststorePassword(properties.getTruststorePassword());
		configuration.setExcludeCipherSuites(computeCipherSuites(properties.getExcludeCiphers(),
				CipherSuites.getAllCipherSuites()));

		return configuration;
	}

	@VisibleForTesting
	public int computePort(String portString, String protocol) throws IOException {

		// A blank port such as "   " is treated like a missing one, so the protocol default
		// applies. A non-blank value is passed on untrimmed, so " 8080" fails to parse.
		if (portString != null && portString.trim().length() == 0) {
			portString = null;
		}
		int port;
		// Port
		if (portString == null) {
			// Protocol matching is exact and case-sensitive: "http" gives 80 and "https" gives
			// 443. With no port given, "HTTPS" or null ends in the IOException below.
			if ("http".equals(protocol)) { //$NON-NLS-1$
				port = 80;
			} else if ("https".equals(protocol)) { //$NON-NLS-1$
				port = 443;
			} else {
				throw new IOException(NLS.bind(Messages.WebContainerConfigurationReader_ProtocolIsNotRecognized,
						protocol));
			}

		} else {
			try {
				// Text that Integer.valueOf accepts is returned as parsed whatever the protocol,
				// e.g. "8443" gives 8443 even for "http".
				port = Integer.valueOf(portString);
			} catch (NumberFormatException e) {
				throw new IOException(NLS.bind(Messages.WebContainerConfigurationReader_MustBeAnInteger, portString));
			}
		}
		return port;
	}

	/**
	 * Treat the value of {@code excludeCipherString} as a comma-separated list of cipher suites.
	 * 
	 * @param excludeCipherString
	 * @param allCipherSuites
	 *            sorted in place before lookup
	 */
	@VisibleForTesting
	public String[] computeCipherSuites(String excludeCipherString, String[] allCipherSuites) {
		// Sorting mutates the caller's array; the binarySearch below requires sorted input.
		Arrays.sort(allCipherSuites);

		// Null or empty input returns null rather than an empty array.
		if (StringUtils.isNotEmpty(excludeCipherString)) {
			String[] excludeArray = excludeCipherString.split(","); //$NON-NLS-1$
			for (int i = 0; i < excludeArray.length; i++) {
				// Each entry is trimmed, so "A, B" yields {"A","B"}. A name not found among the
				// known suites is only logged at debug level and is still returned in the result.
				excludeArray[i] = StringUtils.trim(excludeArray[i]);
				if (Arrays.binarySearch(allCipherSuites, excludeArray[i]) < 0) {
					logger.debug(new StringBuilder("Excluding unknown cipher suite: ").append(excludeArray[i]) //$NON-NLS-1$
							.append(".  This will not have any effect.").toString()); //$NON-NLS-1$
				}
			}
			return excludeArray;
		}

		return null;
	}
}
