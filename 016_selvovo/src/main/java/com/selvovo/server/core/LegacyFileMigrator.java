/*
 * Copies web container settings from the legacy web.properties and oslc.properties files in a
 * configuration directory into the stored WebPreferences. migrate handles the web file first and
 * the oslc file second. For each field, chooseProperty keeps a non-empty stored value and only
 * fills empty ones, so a value taken from web.properties is not replaced by one from
 * oslc.properties. Each step loads preferences, builds an updated copy with WebPreferencesBuilder
 * and saves it through the shared WebPreferencesManager. Afterwards web.properties is deleted,
 * while the migrated keys in oslc.properties are turned into comments so that later runs skip
 * them.
 */
package com.selvovo.server.core;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.server.core.web.container.WebPreferences;
import com.selvovo.server.core.web.container.WebPreferencesManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * 
 * Helper class to migrate legacy properties from {@code web.properties} and {@code oslc.properties} to
 * {@code web.configuration}.
 */
public class LegacyFileMigrator {

	private static final Logger logger = Logger.getLogger(LegacyFileMigrator.class);

	/**
	 * The ten oslc keys decide whether oslc.properties still needs migrating, and they are also
	 * the keys rewritten as comments after a migration.
	 */
	private static final String[] OSLC_PROPERTIES_TO_REMOVE = { "oslcAdapter.hostname", "oslcAdapter.protocol", //$NON-NLS-1$ //$NON-NLS-2$
			"oslcAdapter.port", "oslcAdapter.bindIp", "oslcAdapter.keystore", "oslcAdapter.keystorePassword", //$NON-NLS-1$//$NON-NLS-2$
			"oslcAdapter.keystoreKeyPassword", "oslcAdapter.truststore", "oslcAdapter.truststorePassword", //$NON-NLS-1$//$NON-NLS-2$
			"oslcAdapter.debug" }; //$NON-NLS-1$

	private final WebPreferencesManager webPreferencesManager;

	/**
	 * @param webPreferencesManager
	 */
	public LegacyFileMigrator(WebPreferencesManager webPreferencesManager) {
		this.webPreferencesManager = Preconditions.checkNotNull(webPreferencesManager);
	}

	/**
	 * Migrate the contents of legacy {@code web.properties} and {@code oslc.properties} into the application's
	 * {@link WebPreferences}.
	 */
	public void migrate(String configDir) throws IOException {
		migrateWeb(configDir);
		migrateOslc(configDir);
	}

	private void migrateOslc(String configDir) throws IOException {
		File oslcPropsFile = new File(configDir, "oslc.properties"); //$NON-NLS-1$
		if (oslcPropsFile.exists()) {

			WebPreferences preferences = webPreferencesManager.load();

			WebPreferences.WebPreferencesBuilder builder = new WebPreferences.WebPreferencesBuilder(preferences);
			// The raw text is read first and then parsed from a StringReader, so the same text can
			// be edited and written back below without reading the file twice.
			FileInputStream oslcIn = new FileInputStream(oslcPropsFile);
			String oslcPropContents = null;
			try {
				oslcPropContents = IOUtils.toString(oslcIn);
			} finally {
				oslcIn.close();
			}
			Reader in = new StringReader(oslcPropContents);
			Properties oslcProps = new Properties();
			try {
				oslcProps.load(in);
			} finally {
				in.close();
			}
			// When none of the ten keys is present as a live property, the method returns before
			// saving and leaves both the preferences and the file untouched. This is the case on
			// every run after the keys have been commented out, since Properties.load skips lines
			// starting with '#'.
			if (!containsOslcPropertiesToMigrate(oslcProps)) {
				return;
			}

			builder.setHostname(chooseProperty(preferences.getHostname(), oslcProps.getProperty("oslcAdapter.hostname"))); //$NON-NLS-1$
			builder.setProtocol(chooseProperty(preferences.getProtocol(), oslcProps.getProperty("oslcAdapter.protocol"))); //$NON-NLS-1$
			builder.setPort(chooseProperty(preferences.getPort(), oslcProps.getProperty("oslcAdapter.port"))); //$NON-NLS-1$
			builder.setBindIp(chooseProperty(preferences.getBindIp(), oslcProps.getProperty("oslcAdapter.bindIp"))); //$NON-NLS-1$
			builder.setKeystore(chooseProperty(preferences.getKeystore(), oslcProps.getProperty("oslcAdapter.keystore"))); //$NON-NLS-1$
			builder.setKeystorePassword(chooseProperty(preferences.getKeystorePassword(),
					oslcProps.getProperty("oslcAdapter.keystorePassword"))); //$NON-NLS-1$
			builder.setKeystoreKeyPassword(chooseProperty(preferences.getKeystoreKeyPassword(),
					oslcProps.getProperty("oslcAdapter.keystoreKeyPassword"))); //$NON-NLS-1$
			builder.setTruststore(chooseProperty(preferences.getTruststore(),
					oslcProps.getProperty("oslcAdapter.truststore"))); //$NON-NLS-1$
			builder.setTruststorePassword(chooseProperty(preferences.getTruststorePassword(),
					oslcProps.getProperty("oslcAdapter.truststorePassword"))); //$NON-NLS-1$
			builder.setDebug(chooseProperty(preferences.getDebug(), oslcProps.getProperty("oslcAdapter.debug"))); //$NON-NLS-1$

			WebPreferences newPreferences = builder.build();
			webPreferencesManager.save(newPreferences);

			// So that any of the values don't get migrated in the future, "comment" them out in the old properties file.
			for (String property : OSLC_PROPERTIES_TO_REMOVE) {
				// replaceFirst takes a regular expression, so the dots are escaped to match
				// literally.
				String escapeProp = property.replace(".", "\\."); //$NON-NLS-1$ //$NON-NLS-2$
				// A key that already appears after "#" or "# " is left alone; otherwise its first
				// occurrence is prefixed, e.g. "oslcAdapter.port=8443" becomes
				// "#[Deprecated]oslcAdapter.port=8443". A key absent from the text causes no
				// change.
				if (!oslcPropContents.contains("# " + property) && !oslcPropContents.contains("#" + property)) { //$NON-NLS-1$ //$NON-NLS-2$
					oslcPropContents = oslcPropContents.replaceFirst(escapeProp,
							"#[Deprecated]" + property); //$NON-NLS-1$ 
				}
			}
			// The whole edited text overwrites the original file.
			FileOutputStream oslcOut = new FileOutputStream(oslcPropsFile);
			try {
				IOUtils.write(oslcPropContents, oslcOut);
			} finally {
				oslcOut.close();
			}
		}
	}

	/** Returns true if the given properties contains oslc properties to migrate. */
	private boolean containsOslcPropertiesToMigrate(Properties oslcProperties) {
		// Only the keys are checked, so a key present with an empty value still counts; the merge
		// then keeps the stored preference for it.
		for (String property : OSLC_PROPERTIES_TO_REMOVE) {
			if (oslcProperties.containsKey(property)) {
				return true;
			}
		}
		return false;
	}

	private void migrateWeb(String configDir) throws IOException {
		File webPropsFile = new File(configDir, "web.properties"); //$NON-NLS-1$
		if (webPropsFile.exists()) {
			WebPreferences preferences = webPreferencesManager.load();
			WebPreferences.WebPreferencesBuilder builder = new WebPreferences.WebPreferencesBuilder(preferences);
			FileInputStream webIn = new FileInputStream(webPropsFile);

			String webPropContents = null;
			try {
				webPropContents = IOUtils.toString(webIn);
			} finally {
				webIn.close();
			}
			Reader in = new StringReader(webPropContents);
			Properties webProps = new Properties();
			try {
				webProps.load(in);
			} finally {
				in.close();
			}
			builder.setHostname(chooseProperty(preferences.getHostname(), webProps.getProperty("web.hostname"))); //$NON-NLS-1$
			builder.setProtocol(chooseProperty(preferences.getProtocol(), webProps.getProperty("web.protocol"))); //$NON-NLS-1$
			builder.setPort(chooseProperty(preferences.getPort(), webProps.getProperty("web.port"))); //$NON-NLS-1$
			builder.setBindIp(chooseProperty(preferences.getBindIp(), webProps.getProperty("web.bindIp"))); //$NON-NLS-1$
			builder.setKeystore(chooseProperty(preferences.getKeystore(), webProps.getProperty("web.keystore"))); //$NON-NLS-1$
			builder.setKeystorePassword(chooseProperty(preferences.getKeystorePassword(),
					webProps.getProperty("web.keystorePassword"))); //$NON-NLS-1$
			builder.setKeystoreKeyPassword(chooseProperty(preferences.getKeystoreKeyPassword(),
					webProps.getProperty("web.keystoreKeyPassword"))); //$NON-NLS-1$
			builder.setTruststore(chooseProperty(preferences.getTruststore(), webProps.getProperty("web.truststore"))); //$NON-NLS-1$
			builder.setTruststorePassword(chooseProperty(preferences.getTruststorePassword(),
					webProps.getProperty("web.truststorePassword"))); //$NON-NLS-1$
			builder.setDebug(chooseProperty(preferences.getDebug(), webProps.getProperty("web.debug"))); //$NON-NLS-1$

			webPreferencesManager.save(builder.build());

			// Deleting the file after the save means its values are applied at most once when
			// migration succeeds. An exception before this point leaves the file in place for the
			// next call.
			webPropsFile.delete();
		}

	}

	/**
	 * Returns the legacy value only when the stored one is null or empty and the legacy one is
	 * not. Stored "" with legacy "8443" gives "8443", stored "9090" with legacy "8443" gives
	 * "9090", and when both are empty the stored value is returned unchanged.
	 */
	private String chooseProperty(String preferencesValue, String propertyValue) {
		if (Strings.isNullOrEmpty(preferencesValue) && !Strings.isNullOrEmpty(propertyValue)) {
			// the value itself is not logged, it may be a password
			logger.info("Migrating web configuration property"); //$NON-NLS-1$
			return propertyValue;
		}

		return preferencesValue;
	}

}
