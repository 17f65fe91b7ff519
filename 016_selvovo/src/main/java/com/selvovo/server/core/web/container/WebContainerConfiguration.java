package com.selvovo.server.core.web.container;

import com.selvovo.server.core.ServerCore;

import java.io.File;

import org.eclipse.core.runtime.CoreException;

/**
 * Mutable settings holder. The clone is shallow, so the excluded cipher array and the File fields
 * are shared between copies.
 */
public class WebContainerConfiguration implements Cloneable {

	/**
	 * Creates a WebContainerConfiguration object for default values.
	 * 
	 * @return A default WebContainerConfiguration object. {@link #getWebRoot()} is set to the location returned by
	 *         {@link ServerCore#getWebRoot()}; all other properties keep their default values.
	 * @throws CoreException If the web root cannot be determined.
	 */
	public static WebContainerConfiguration createDefault() throws CoreException {
		WebContainerConfiguration config = new WebContainerConfiguration();

		File webRoot = ServerCore.getInstance().getWebRoot();
		config.setWebRoot(webRoot);

		return config;
	}

	private boolean debug;
	private boolean restrictReferer;
	private String keystore;
	private String keystorePassword;
	private String keystoreKeyPassword;
	private String truststore;
	private String truststorePassword;
	private String bindIp;
	private String protocol;
	private String hostname;
	private Integer port;

	private File configurationDirectory;

	private File webRoot;

	private String[] excludeCipherSuites;

	public WebContainerConfiguration() {
		this.debug = false;
		this.restrictReferer = false;
		this.protocol = "http";
		this.port = 8080;
		this.hostname = "localhost";
	}

	public boolean getDebug() {
		return debug;
	}

	public boolean getRestrictReferer() {
		return restrictReferer;
	}

	public String getProtocol() {
		return protocol;
	}

	public Integer getPort() {
		return port;
	}

	public String getKeystorePassword() {
		return keystorePassword;
	}

	public String getKeystore() {
		if (keystore == null || keystore.length() == 0) {
			// A null or empty keystore defaults to ".keystore" in the configuration directory.
			// With no directory set, the File resolves against the working directory.
			return new File(getConfigurationDirectory(), ".keystore").toString();
		} else {
			return keystore;
		}
	}

	public String getTruststorePassword() {
		// The keystore password is inherited when the truststore password is null or empty (as the
		// web preferences page saves an empty field) and both stores resolve to the same path, for
		// example when no truststore is set.
		if ((truststorePassword == null || truststorePassword.length() == 0) && getKeystore().equals(getTruststore())) {
			// this is the keystore, set the default to the keystore password
			return getKeystorePassword();
		}
		return truststorePassword;
	}

	public String getTruststore() {
		// Choose the truststore value. If it is explicitly defined, use that. Otherwise use
		// the keystore value. Note this will then have its own defaulting logic
		if (truststore == null || truststore.length() == 0) {
			// A null or empty truststore falls back to getKeystore, which applies its own default
			// path.
			return getKeystore();
		} else {
			return truststore;
		}
	}

	public String getKeystoreKeyPassword() {
		return keystoreKeyPassword;
	}

	public String getBindIp() {
		return bindIp;
	}

	public String getHostname() {
		return hostname;
	}

	public String[] getExcludeCipherSuites() {
		return excludeCipherSuites;
	}

	/**
	 * @return The url to connect to the web gui, based on the bind ip and port. localhost will be substituted for
	 *         0.0.0.0 or an unset bind ip in the URL
	 */
	public String getBindUrl() {
		String ip;
		if (bindIp == null || bindIp.isEmpty() || "0.0.0.0".equals(bindIp)) {
			ip = "localhost";
		} else {
			ip = getBindIp();
		}
		return computeUrl(ip);
	}

	/**
	 * @return the base url of the web gui, based on hostname and port.
	 */
	public String getBaseUrl() {
		return computeUrl(getHostname());
	}

	private String computeUrl(String ip) {
		final String portPart;
		if ((getProtocol().equals("https") && getPort() != 443) || (getProtocol().equals("http") && getPort() != 80)) {
			portPart = String.format(":%s", getPort());
		} else {
			portPart = "";
		}
		return getProtocol() + "://" + ip + portPart;
	}

	/**
	 * Shallow copy: arrays and Files are shared with the original.
	 */
	@Override
	public WebContainerConfiguration clone() {
		try {
			return (WebContainerConfiguration) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e); // shouldn't happen
		}
	}

	/**
	 * The root of the webapp directory. This is the directory that has the standard form of web apps.
	 * 
	 */
	public File getWebRoot() {
		return webRoot;
	}

	public void setWebRoot(File webRoot) {
		this.webRoot = webRoot;
	}

	public File getConfigurationDirectory() {
		return configurationDirectory;
	}

	public void setConfigurationDirectory(File configurationDirectory) {
		this.configurationDirectory = configurationDirectory;
	}

	public void setKeystore(String keystore) {
		this.keystore = keystore;
	}

	public void setKeystorePassword(String keystorePassword) {
		this.keystorePassword = keystorePassword;
	}

	public void setKeystoreKeyPassword(String keystoreKeyPassword) {
		this.keystoreKeyPassword = keystoreKeyPassword;
	}

	public void setTruststore(String truststore) {
		this.truststore = truststore;
	}

	public void setTruststorePassword(String truststorePassword) {
		this.truststorePassword = truststorePassword;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public void setBindIp(String bindIp) {
		this.bindIp = bindIp;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public void setDebug(Boolean debug) {
		// A null value means false.
		this.debug = debug != null && debug;
	}

	public void setRestrictReferer(Boolean restrictReferer) {
		this.restrictReferer = restrictReferer != null && restrictReferer;
	}

	/**
	 * @param excludedCipherSuites
	 *            a string array of cipher suite names to exclude from connector set up
	 */
	public void setExcludeCipherSuites(String[] excludedCipherSuites) {
		this.excludeCipherSuites = excludedCipherSuites;
	}
}
