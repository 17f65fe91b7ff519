package com.selvovo.connector.microsoft.tfs;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains methods for checking if this code's requirements are met.
 */
public abstract class TfsConnectorRequirementValidator {

	/**
	 * Uses TfsValidateConnectorOperation's logger name, so warnings from here appear under that
	 * class.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(TfsValidateConnectorOperation.class);

	/**
	 * Passing false skips static initialization. LinkageError also counts as unavailable.
	 */
	boolean isClassAvailable(final String fullQualifiedClassName) {
		try {
			Class.forName(fullQualifiedClassName, false, getClass().getClassLoader());
			return true;
		} catch (final ClassNotFoundException | LinkageError e) {
			return false;
		}
	}

	/**
	 * Loads a property file from the given path.
	 *
	 * @param propertyFile the properties file path
	 * @return properties if they could be found and loaded, <code>null</code> otherwise
	 */
	@Nullable
	protected Properties getProperties(final String propertyFile) {
		// A missing resource yields null without logging. Any exception is logged and also yields
		// null.
		try (InputStream propertyInputStream = TfsConnectorRequirementValidator.class.getClassLoader()
				.getResourceAsStream(propertyFile)) {
			return loadProperties(propertyInputStream);
		} catch (final Exception e) {
			LOG.warn("Failed to access TFS SDK's version properties file.", e);
		}
		return null;
	}

	@Nullable
	private static Properties loadProperties(@Nullable final InputStream inputStream) throws IOException {
		if (inputStream == null) {
			return null;
		}
		final Properties versionProperties = new Properties();
		versionProperties.load(inputStream);
		return versionProperties;
	}
}
