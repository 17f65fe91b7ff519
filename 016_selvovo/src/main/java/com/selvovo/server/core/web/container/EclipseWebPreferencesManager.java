/*
 * Stores the web container settings in two Eclipse preference stores. Network and debug settings
 * go to the instance-scope node. Credentials, keystore and truststore details and the excluded
 * cipher list go to a node of the server's secure preferences. load builds a WebPreferences
 * through its builder and save writes one back, and both get their nodes from the two public
 * accessors, which tests can override.
 */
package com.selvovo.server.core.web.container;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.selvovo.server.core.ServerCore;
import com.selvovo.server.core.ServerStatus;
import com.selvovo.server.core.ServerStatusCode;
import com.selvovo.server.core.logging.Logger;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.StorageException;
import org.osgi.service.prefs.BackingStoreException;

public class EclipseWebPreferencesManager implements WebPreferencesManager {

	private static final Logger logger = Logger.getLogger(EclipseWebPreferencesManager.class);

	/**
	 * Each plain setting takes its instance value if the key exists there, else the secure-store
	 * value, else an empty string. For example, if the instance node has no web.port but the
	 * secure node holds 8443, the port is 8443. A StorageException is logged, and a WebPreferences
	 * is still built from whatever the builder received before the failure.
	 */
	@Override
	public WebPreferences load() {
		ISecurePreferences securePreferences = getSecurePreferences();
		// Only the instance node is null-checked, so a null node ends loading with an exception
		// rather than a partly built result.
		IEclipsePreferences instancePreferences = Preconditions.checkNotNull(getInstancePreferences());

		WebPreferences.WebPreferencesBuilder builder = new WebPreferences.WebPreferencesBuilder();

		try {
			// read secure preferences first so that we can transition seamlessly from those locations
			// to the new location
			String bindIp = securePreferences.get("web.bindIp", "");
			String hostname = securePreferences.get("web.hostname","");
			String port = securePreferences.get("web.port","");
			String protocol = securePreferences.get("web.protocol","");
			String debug = securePreferences.get("web.debug","");
			// The key is spelled web.restrictRefer in both load and save, so changing only one
			// spelling would lose the stored value.
			String restrictReferer = securePreferences.get("web.restrictRefer","");
			
			builder.setBindIp(instancePreferences.get("web.bindIp", bindIp));
			builder.setHostname(instancePreferences.get("web.hostname", hostname));
			builder.setPort(instancePreferences.get("web.port", port));
			builder.setProtocol(instancePreferences.get("web.protocol", protocol));
			builder.setDebug(instancePreferences.get("web.debug", debug));
			builder.setRestrictReferer(instancePreferences.get("web.restrictRefer", restrictReferer));
			
			// secure preferences
			builder.setUsername(securePreferences.get("web.username", ""));
			builder.setPassword(securePreferences.get("web.password", ""));
			builder.setKeystore(securePreferences.get("web.keystore", ""));
			builder.setKeystorePassword(securePreferences.get("web.keystorePassword", ""));
			builder.setKeystoreKeyPassword(securePreferences.get("web.keystoreKeyPassword", ""));
			builder.setTruststore(securePreferences.get("web.truststore", ""));
			builder.setTruststorePassword(securePreferences.get("web.truststorePassword", ""));

			builder.setExcludeCiphers(securePreferences.get("web.restrict.ciphers", ""));
		} catch (StorageException e) {
			logger.logStatus(new ServerStatus(ServerStatusCode.ERR_INTERNAL, e,
					Messages.WebPreferences_Error_Loading_Web_Preferences));
		}

		return builder.build();
	}

	/**
	 * Writes the plain settings to the instance node and the rest to the secure node, passing true
	 * as the encrypt flag only for the four password values. Older copies of plain settings stay
	 * in the secure node, but once the instance keys are written, load no longer falls back to
	 * them.
	 */
	@Override
	public void save(WebPreferences webPreferences) {
		try {
			ISecurePreferences securePreferences = getSecurePreferences();
			IEclipsePreferences instancePreferences = getInstancePreferences();

			instancePreferences.put("web.bindIp", webPreferences.getBindIp());
			instancePreferences.put("web.hostname", webPreferences.getHostname());
			instancePreferences.put("web.port", webPreferences.getPort());
			instancePreferences.put("web.protocol", webPreferences.getProtocol());
			instancePreferences.put("web.debug", webPreferences.getDebug());
			instancePreferences.put("web.restrictRefer", webPreferences.getRestrictReferer());

			// secure preferences
			securePreferences.put("web.username", webPreferences.getUsername(), false);
			securePreferences.put("web.password", webPreferences.getPassword(), true);
			securePreferences.put("web.keystore", webPreferences.getKeystore(), false);
			securePreferences.put("web.keystorePassword", webPreferences.getKeystorePassword(), true);
			securePreferences.put("web.keystoreKeyPassword", webPreferences.getKeystoreKeyPassword(), true);
			securePreferences.put("web.truststore", webPreferences.getTruststore(), false);
			securePreferences.put("web.truststorePassword", webPreferences.getTruststorePassword(), true);
			securePreferences.put("web.restrict.ciphers", webPreferences.getExcludeCiphers(), false);

			// Writes the instance node's changes to its backing store; a failure here or in a
			// secure put is logged, not thrown.
			instancePreferences.flush();
		} catch (StorageException | BackingStoreException e) {
			logger.logStatus(new ServerStatus(ServerStatusCode.ERR_INTERNAL, e,
					Messages.WebPreferences_Error_Saving_Web_Preferences));
		}
	}

	@VisibleForTesting
	public IEclipsePreferences getInstancePreferences() {
		return InstanceScope.INSTANCE.getNode("com.selvovo.server.core");
	}

	@VisibleForTesting
	public ISecurePreferences getSecurePreferences() {
		return ServerCore.getSecurePreferences().node("com.selvovo.server.core.secure.web");
	}

}
