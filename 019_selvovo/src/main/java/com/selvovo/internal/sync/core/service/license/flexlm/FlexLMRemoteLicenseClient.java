/*
 * Checks out and checks in FlexLM licenses through an IbmRatlProxy built from a configured jar
 * file, host name and port. setConfiguration must run before acquireRemoteLicense. It parses the
 * node configuration into optional fields and keeps the configuration object, and acquisition
 * fails at once if host, port or jar is absent. acquireRemoteLicense builds the proxy, retrying
 * while the native library fails to link, then calls out() and writes the proxy's available
 * license count back to the store so the next proxy starts from it. Caught reflective, loading,
 * I/O and checkout failures are logged at debug level and rethrown as
 * SyncRemoteLicenseClientException with a jar or connection message.
 */
package com.selvovo.internal.sync.core.service.license.flexlm;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.service.license.SyncNodeConfiguration;
import com.selvovo.internal.sync.core.service.license.SyncNodeConfigurationStore;
import com.selvovo.internal.sync.core.service.license.SyncRemoteLicense;
import com.selvovo.internal.sync.core.service.license.SyncRemoteLicenseClient;
import com.selvovo.internal.sync.core.service.license.SyncRemoteLicenseClientException;
import com.selvovo.server.core.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

import org.eclipse.osgi.util.NLS;

public class FlexLMRemoteLicenseClient implements SyncRemoteLicenseClient {
	private static final Logger logger = Logger.getLogger(FlexLMRemoteLicenseClient.class);

	public static final String TYPE_FLEXLM = "flexlm";

	public static final String PREFERENCE_NODE = "com.selvovo.sync.core.license.flexlm";

	public static final String PROPERTY_HOSTNAME = "flexlm.hostname";
	public static final String PROPERTY_PORT = "flexlm.port";
	public static final String PROPERTY_JARFILE = "flexlm.jarfile";
	public static final String PROPERTY_LASTLICENSECOUNT = "flexlm.lastlicensecount";

	public static final String DEFAULT_HOSTNAME = "localhost";
	public static final int DEFAULT_PORT = 27000;
	/**
	 * Starting count handed to the proxy when no parsable last count has been configured;
	 * getLastLicenseCount falls back to it.
	 */
	public static final int DEFAULT_STARTING_LICENSE_COUNT = 10;
	public static final String DEFAULT_JAR_FILE = "rcl_ibmratl.jar";
	private static final String DEFAULT_GENERAL_FEATURE = "RLIA-Tasktop";
	private static final String DEFAULT_WMU_FEATURE = "RLIATasktop-WMU";

	/**
	 * Counts link failures, not attempts: after five failed attempts one more unguarded attempt
	 * follows, so there are at most six constructions and 500 ms of sleeping.
	 */
	private static final int CLASSLOADING_RETRIES = 5;
	/**
	 * Milliseconds, as passed to Thread.sleep between retries.
	 */
	private static final long CLASSLOADING_DELAY = 100;
	private final Optional<File> loggingDirectory;
	private final SyncNodeConfigurationStore storage;

	private Optional<String> hostname;
	private Optional<Integer> port;
	private Optional<File> jarFile;
	/**
	 * Left null by the constructor, like lastConfiguration. acquireRemoteLicense reads them only
	 * after setConfiguration has supplied a hostname, and setConfiguration always assigns both.
	 */
	private Optional<Integer> lastLicenseCount;
	/**
	 * The configuration last given to setConfiguration. It is changed in place and saved again
	 * when the license count changes.
	 */
	private Optional<SyncNodeConfiguration> lastConfiguration;
	private final String generalFeatureName;
	private final String wmuFeatureName;

	/**
	 * Both arguments must be non-null. Connection settings start absent, so acquisition fails
	 * until setConfiguration provides them.
	 */
	public FlexLMRemoteLicenseClient(Optional<File> loggingDirectory, SyncNodeConfigurationStore storage) {
		this.loggingDirectory = Preconditions.checkNotNull(loggingDirectory);
		this.storage = Preconditions.checkNotNull(storage);
		this.hostname = Optional.absent();
		this.port = Optional.absent();
		this.jarFile = Optional.absent();
		generalFeatureName = DEFAULT_GENERAL_FEATURE;
		wmuFeatureName = DEFAULT_WMU_FEATURE;
	}

	@Override
	public String getType() {
		return TYPE_FLEXLM;
	}

	@Override
	public boolean requiresConfiguration() {
		return true;
	}

	@Override
	public String getConfigurationNodeName() {
		return PREFERENCE_NODE;
	}

	@Override
	public void setConfiguration(SyncNodeConfiguration configuration) {
		if (configuration.containsProperty(PROPERTY_HOSTNAME)) {
			hostname = Optional.of(configuration.getProperty(PROPERTY_HOSTNAME));
		} else {
			hostname = Optional.absent();
		}

		if (configuration.containsProperty(PROPERTY_PORT)) {
			String portString = configuration.getProperty(PROPERTY_PORT);
			try {
				port = Optional.of(new Integer(portString));
			} catch (NumberFormatException e) {
				logger.debug("Found Invalid port number " + portString + ".  Ignoring.");
				port = Optional.absent();
			}
		} else {
			port = Optional.absent();
		}

		if (configuration.containsProperty(PROPERTY_JARFILE)) {
			String jarFileString = configuration.getProperty(PROPERTY_JARFILE);
			// Only the path is stored; whether the file exists is found out when the proxy loads
			// it.
			jarFile = Optional.of(new File(jarFileString));
		} else {
			jarFile = Optional.absent();
		}

		if (configuration.containsProperty(PROPERTY_LASTLICENSECOUNT)) {
			String lastLicenseCountString = configuration.getProperty(PROPERTY_LASTLICENSECOUNT);
			try {
				lastLicenseCount = Optional.of(new Integer(lastLicenseCountString));
			} catch (NumberFormatException e) {
				logger.debug("Found Invalid last license count " + lastLicenseCountString + ".  Ignoring.");
				lastLicenseCount = Optional.absent();
			}
		} else {
			lastLicenseCount = Optional.absent();
		}
		lastConfiguration = Optional.of(configuration);
	}

	/**
	 * Writes only when a configuration is known and the count differs from the recorded one.
	 * Stored 10 and available 12 sets the field and property to "12" and saves; a second call with
	 * 12 does nothing. A store failure is only logged, and the in-memory count keeps the new
	 * value.
	 */
	void saveLastLicenseCountConfiguration(int availableLicenses) {
		if (lastConfiguration.isPresent()
				&& (!lastLicenseCount.isPresent() || lastLicenseCount.get() != availableLicenses)) {
			lastLicenseCount = Optional.of(availableLicenses);
			lastConfiguration.get().setProperty(PROPERTY_LASTLICENSECOUNT, Integer.toString(availableLicenses));
			try {
				storage.setConfiguration(lastConfiguration.get());
			} catch (SyncException e) {
				logger.debug(e);
			}
		}
	}

	int getLastLicenseCount() {
		// The proxy receives this as its starting count: the stored value if one was parsed,
		// otherwise 10.
		return lastLicenseCount.isPresent() ? lastLicenseCount.get() : DEFAULT_STARTING_LICENSE_COUNT;
	}

	@Override
	@SuppressWarnings("restriction")
	public SyncRemoteLicense acquireRemoteLicense() throws SyncRemoteLicenseClientException, SyncException {
		if (!hostname.isPresent()) {
			throw new SyncRemoteLicenseClientException(Messages.FlexLMRemoteLicenseClient_MissingHostname);
		}
		if (!port.isPresent()) {
			throw new SyncRemoteLicenseClientException(Messages.FlexLMRemoteLicenseClient_MissingPort);
		}

		if (!jarFile.isPresent()) {
			throw new SyncRemoteLicenseClientException(Messages.FlexLMRemoteLicenseClient_MissingJar);
		}
		// Stays null until a construction succeeds. The loop test and the final-attempt check both
		// rely on this.
		IbmRatlProxy client = null;

		try {

			// retry while the native library fails to link
			int classLoadingRetriesRemaining = CLASSLOADING_RETRIES;
			while (client == null && classLoadingRetriesRemaining > 0) {
				try {
					System.gc();
					client = new IbmRatlProxy(jarFile.get(), hostname.get(), port.get(), loggingDirectory,
							generalFeatureName, wmuFeatureName, getLastLicenseCount());
				} catch (InvocationTargetException e) {
					// Only failures whose target message starts with the UnsatisfiedLinkError text
					// are retried. Any other InvocationTargetException is rethrown to the outer
					// handler, which reports it as a connection error.
					if (e.getTargetException() != null && e.getTargetException().getMessage() != null
							&& e.getTargetException().getMessage().startsWith("java.lang.UnsatisfiedLinkError")) {
						try {
							Thread.sleep(CLASSLOADING_DELAY);
						} catch (InterruptedException ex) {
							// ignore
						}
						classLoadingRetriesRemaining--;
					} else {
						throw e;
					}
				}
			}
			// final attempt
			if (client == null) {
				client = new IbmRatlProxy(jarFile.get(), hostname.get(), port.get(), loggingDirectory,
						generalFeatureName, wmuFeatureName, getLastLicenseCount());
			}

		} catch (MalformedURLException e) {
			logger.debug(e);
			throw new SyncRemoteLicenseClientException(NLS.bind(Messages.FlexLMRemoteLicenseClient_Jar_Error,
					e.getMessage()), e);
		} catch (ClassNotFoundException e) {
			logger.debug(e);
			throw new SyncRemoteLicenseClientException(NLS.bind(Messages.FlexLMRemoteLicenseClient_Jar_Error,
					e.getMessage()), e);
		} catch (SecurityException e) {
			logger.debug(e);
			throw new SyncRemoteLicenseClientException(NLS.bind(Messages.FlexLMRemoteLicenseClient_Jar_Error,
					e.getMessage()), e);
		} catch (NoSuchMethodException e) {
			logger.debug(e);
			throw new SyncRemoteLicenseClientException(NLS.bind(Messages.FlexLMRemoteLicenseClient_Jar_Error,
					e.getMessage()), e);
		} catch (IllegalArgumentException e) {
			logger.debug(e);
			throw new SyncRemoteLicenseClientException(NLS.bind(Messages.FlexLMRemoteLicenseClient_Jar_Error,
					e.getMessage()), e);
		} catch (IllegalAccessException e) {
			logger.debug(e);
			throw new SyncRemoteLicenseClientException(NLS.bind(Messages.FlexLMRemoteLicenseClient_Jar_Error,
					e.getMessage()), e);
		} catch (InvocationTargetException e) {
			// The target exception becomes the cause and supplies the message, so the server's own
			// error is shown rather than the reflective wrapper.
			if (e.getTargetException() != null) {
				logger.debug(e.getTargetException());
				throw new SyncRemoteLicenseClientException(NLS.bind(
						Messages.FlexLMRemoteLicenseClient_Connection_Error,
						extractTargetExceptionMessage(e.getTargetException())), e.getTargetException());
			} else {
				logger.debug(e);
				throw new SyncRemoteLicenseClientException(NLS.bind(
						Messages.FlexLMRemoteLicenseClient_Connection_Error, e.getMessage()), e);
			}
		} catch (UnknownHostException e) {
			logger.debug(e);
			throw new SyncRemoteLicenseClientException(NLS.bind(Messages.FlexLMRemoteLicenseClient_Connection_Error,
					e.getMessage()), e);
		} catch (IOException e) {
			logger.debug(e);
			throw new SyncRemoteLicenseClientException(NLS.bind(Messages.FlexLMRemoteLicenseClient_Connection_Error,
					e.getMessage()), e);
		}

		try {
			// Checks out the license. Only after this succeeds is the count read and saved and the
			// proxy returned as the license token.
			client.out();
			// Remembers the current availability for the next acquisition. If the count has not
			// changed, nothing is written.
			saveLastLicenseCountConfiguration(client.getAvailableLicenses());
			return client;
		} catch (SecurityException e) {
			logger.debug(e);
			logger.debug("Last error: " + client.getLastError());
			throw new SyncRemoteLicenseClientException(NLS.bind(Messages.FlexLMRemoteLicenseClient_Jar_Error,
					e.getMessage()), e);
		} catch (IllegalArgumentException e) {
			logger.debug(e);
			logger.debug("Last error: " + client.getLastError());
			throw new SyncRemoteLicenseClientException(NLS.bind(Messages.FlexLMRemoteLicenseClient_Jar_Error,
					e.getMessage()), e);
		} catch (NoSuchMethodException e) {
			logger.debug(e);
			logger.debug("Last error: " + client.getLastError());
			throw new SyncRemoteLicenseClientException(NLS.bind(Messages.FlexLMRemoteLicenseClient_Jar_Error,
					e.getMessage()), e);
		} catch (IllegalAccessException e) {
			logger.debug(e);
			logger.debug("Last error: " + client.getLastError());
			throw new SyncRemoteLicenseClientException(NLS.bind(Messages.FlexLMRemoteLicenseClient_Jar_Error,
					e.getMessage()), e);
		} catch (InvocationTargetException e) {
			if (e.getTargetException() != null) {
				logger.debug(e.getTargetException());
				logger.debug("Last error: " + client.getLastError());
				throw new SyncRemoteLicenseClientException(NLS.bind(
						Messages.FlexLMRemoteLicenseClient_Connection_Error,
						extractTargetExceptionMessage(e.getTargetException())), e.getTargetException());
			} else {
				logger.debug(e);
				logger.debug("Last error: " + client.getLastError());
				throw new SyncRemoteLicenseClientException(NLS.bind(
						Messages.FlexLMRemoteLicenseClient_Connection_Error, e.getMessage()), e);
			}
		} catch (Throwable e) {
			logger.debug(e);
			logger.debug("Last error: " + client.getLastError());
			throw new SyncRemoteLicenseClientException(NLS.bind(Messages.FlexLMRemoteLicenseClient_Connection_Error,
					e.getMessage()), e);
		}
	}

	@Override
	public void releaseRemoteLicense(SyncRemoteLicense remoteLicense) throws SyncException {
		if (!(remoteLicense instanceof IbmRatlProxy)) {
			throw new SyncRemoteLicenseClientException(Messages.FlexLMRemoteLicenseClient_Token_Error);
		}

		IbmRatlProxy client = (IbmRatlProxy) remoteLicense;
		try {
			// Checks the license back in. Failures are mapped the same way as during checkout.
			client.in();
		} catch (SecurityException e) {
			logger.debug(e);
			logger.debug("Last error: " + client.getLastError());
			throw new SyncRemoteLicenseClientException(NLS.bind(Messages.FlexLMRemoteLicenseClient_Jar_Error,
					e.getMessage()), e);
		} catch (IllegalArgumentException e) {
			logger.debug(e);
			logger.debug("Last error: " + client.getLastError());
			throw new SyncRemoteLicenseClientException(NLS.bind(Messages.FlexLMRemoteLicenseClient_Jar_Error,
					e.getMessage()), e);
		} catch (NoSuchMethodException e) {
			logger.debug(e);
			logger.debug("Last error: " + client.getLastError());
			throw new SyncRemoteLicenseClientException(NLS.bind(Messages.FlexLMRemoteLicenseClient_Jar_Error,
					e.getMessage()), e);
		} catch (IllegalAccessException e) {
			logger.debug(e);
			logger.debug("Last error: " + client.getLastError());
			throw new SyncRemoteLicenseClientException(NLS.bind(Messages.FlexLMRemoteLicenseClient_Jar_Error,
					e.getMessage()), e);
		} catch (InvocationTargetException e) {
			// Unlike acquisition, this logs the wrapper rather than the target, but the target is
			// still used as the cause when present.
			logger.debug(e);
			logger.debug("Last error: " + client.getLastError());
			if (e.getTargetException() != null) {
				throw new SyncRemoteLicenseClientException(NLS.bind(
						Messages.FlexLMRemoteLicenseClient_Connection_Error,
						extractTargetExceptionMessage(e.getTargetException())), e.getTargetException());
			} else {
				throw new SyncRemoteLicenseClientException(NLS.bind(
						Messages.FlexLMRemoteLicenseClient_Connection_Error, e.getMessage()), e);
			}
		} catch (Throwable e) {
			logger.debug(e);
			logger.debug("Last error: " + client.getLastError());
			throw new SyncRemoteLicenseClientException(NLS.bind(Messages.FlexLMRemoteLicenseClient_Connection_Error,
					e.getMessage()), e);
		}
	}

	/**
	 * Package-private views of the parsed settings; each stays absent until a configuration
	 * supplies a valid value.
	 */
	Optional<String> getHostname() {
		return hostname;
	}

	Optional<Integer> getPort() {
		return port;
	}

	Optional<File> getJarFile() {
		return jarFile;
	}

	/**
	 * Falls back to toString when there is no message. A NullPointerException without a message,
	 * for example, yields "java.lang.NullPointerException" instead of null in the bound text.
	 */
	private String extractTargetExceptionMessage(Throwable t) {
		if (t.getMessage() == null) {
			return t.toString();
		}
		return t.getMessage();
	}
}
