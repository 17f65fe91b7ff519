/*
 * Holds the web server's settings as fourteen immutable strings: bind address, hostname, port,
 * protocol, debug and referer flags, credentials, key and trust store locations and passwords, and
 * excluded ciphers. Instances come only from the nested builder, which a caller starts empty or
 * from an existing instance, adjusts with chained setters, and finishes with build. toErrorReport
 * turns ten of the fields into a Properties keyed by the web.* constants, leaving out the password
 * and the three store passwords. equals and hashCode both use all fourteen fields, so two
 * instances built from the same values are interchangeable as map keys.
 */
package com.selvovo.server.core.web.container;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Strings;

import java.util.Properties;

public class WebPreferences {

	/**
	 * Property keys under which each setting appears; toErrorReport writes ten of them as its
	 * output keys, and they are package-private so other classes in this package can read and
	 * write the same names.
	 */
	static final String BIND_IP = "web.bindIp";
	static final String PORT = "web.port";
	static final String DEBUG = "web.debug";
	static final String RESTRICT_REFERER = "web.restrictRefer";
	static final String HOSTNAME = "web.hostname";
	static final String PROTOCOL_CONFIG_KEY = "web.protocol";
	static final String PROP_PASSWORD = "web.password";
	static final String PROP_USERNAME = "web.username";
	static final String KEYSTORE = "web.keystore";
	static final String KEYSTORE_PASSWORD = "web.keystorePassword";
	static final String KEYSTORE_KEY_PASSWORD = "web.keystoreKeyPassword";
	static final String TRUSTSTORE = "web.truststore";
	static final String TRUSTSTORE_PASSWORD = "web.truststorePassword";
	static final String EXCLUDE_CIPHERS = "web.restrict.ciphers";
	/**
	 * No field has a null check, so any of these may be null, depending on what was passed to the
	 * builder.
	 */
	private final String port;
	private final String bindIp;
	private final String hostname;
	private final String protocol;
	private final String debug;
	private final String restrictReferer;
	private final String username;
	private final String password;
	private final String keystore;
	private final String keystorePassword;
	private final String keystoreKeyPassword;
	private final String truststore;
	private final String truststorePassword;
	private final String excludeCiphers;

	/**
	 * Private, so the builder is the only way to create an instance. The parameter order (bindIp,
	 * hostname, port, protocol, ...) differs from the field order, and because every parameter is
	 * a String, a swapped argument in build would still compile.
	 */
	private WebPreferences(String bindIp, String hostname, String port, String protocol, String debug,
			String restrictReferer, String username, String password, String keystore, String keystorePassword,
			String keystoreKeyPassword, String truststore, String truststorePassword, String excludeCiphers) {
		this.bindIp = bindIp;
		this.hostname = hostname;
		this.port = port;
		this.protocol = protocol;
		this.debug = debug;
		this.restrictReferer = restrictReferer;
		this.username = username;
		this.password = password;
		this.keystore = keystore;
		this.keystorePassword = keystorePassword;
		this.keystoreKeyPassword = keystoreKeyPassword;
		this.truststore = truststore;
		this.truststorePassword = truststorePassword;
		this.excludeCiphers = excludeCiphers;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getKeystore() {
		return keystore;
	}

	public String getKeystorePassword() {
		return keystorePassword;
	}

	public String getKeystoreKeyPassword() {
		return keystoreKeyPassword;
	}

	public String getTruststore() {
		return truststore;
	}

	public String getTruststorePassword() {
		return truststorePassword;
	}

	public String getDebug() {
		return debug;
	}

	public String getRestrictReferer() {
		return restrictReferer;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getPort() {
		return port;
	}

	public String getBindIp() {
		return bindIp;
	}

	public String getHostname() {
		return hostname;
	}

	public String getExcludeCiphers() {
		return excludeCiphers;
	}

	/**
	 * Uses nullToEmpty on each value because Properties.setProperty, backed by Hashtable, throws
	 * NullPointerException on a null value. For example, a builder with no port set yields
	 * web.port mapped to an empty string rather than an exception.
	 */
	public Properties toErrorReport() {
		Properties p = new Properties();
		p.setProperty(BIND_IP, Strings.nullToEmpty(bindIp));
		p.setProperty(PORT, Strings.nullToEmpty(port));
		p.setProperty(DEBUG, Strings.nullToEmpty(debug));
		p.setProperty(RESTRICT_REFERER, Strings.nullToEmpty(restrictReferer));
		p.setProperty(HOSTNAME, Strings.nullToEmpty(hostname));
		p.setProperty(PROTOCOL_CONFIG_KEY, Strings.nullToEmpty(protocol));
		p.setProperty(PROP_USERNAME, Strings.nullToEmpty(username));
		p.setProperty(KEYSTORE, Strings.nullToEmpty(keystore));
		p.setProperty(TRUSTSTORE, Strings.nullToEmpty(truststore));
		p.setProperty(EXCLUDE_CIPHERS, Strings.nullToEmpty(excludeCiphers));
		return p;
	}

	/**
	 * Hashes the same fourteen fields that equals compares; a field added to the class must be
	 * added to both, or equal instances could hash differently.
	 */
	@Override
	public int hashCode() {
		return Objects.hashCode(bindIp, hostname, port, protocol, debug, restrictReferer, username, password, keystore,
				keystorePassword, keystoreKeyPassword, truststore, truststorePassword, excludeCiphers);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires the exact runtime class rather than instanceof, so a subclass instance never
		// equals a WebPreferences even with identical field values.
		if (getClass() != obj.getClass()) {
			return false;
		}
		WebPreferences that = (WebPreferences) obj;
		// fields such as debug and port may be null, so compare null-safely
		return Objects.equal(this.bindIp, that.bindIp) && Objects.equal(this.debug, that.debug)
				&& Objects.equal(this.restrictReferer, that.restrictReferer) && Objects.equal(this.hostname, that.hostname)
				&& Objects.equal(this.keystore, that.keystore)
				&& Objects.equal(this.keystoreKeyPassword, that.keystoreKeyPassword)
				&& Objects.equal(this.keystorePassword, that.keystorePassword) && Objects.equal(this.password, that.password)
				&& Objects.equal(this.port, that.port) && Objects.equal(this.protocol, that.protocol)
				&& Objects.equal(this.truststore, that.truststore)
				&& Objects.equal(this.truststorePassword, that.truststorePassword)
				&& Objects.equal(this.username, that.username) && Objects.equal(this.excludeCiphers, that.excludeCiphers);
	}

	/**
	 * Prints every field, each under its own name, in constructor order.
	 */
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("bindIp", bindIp).add("hostname", hostname).add("port", port)
				.add("protocol", protocol).add("debug", debug).add("restrictReferer", restrictReferer)
				.add("username", username).add("password", password).add("keystore", keystore)
				.add("keystorePassword", keystorePassword).add("keystoreKeyPassword", keystoreKeyPassword)
				.add("truststore", truststore).add("truststorePassword", truststorePassword)
				.add("excludeCiphers", excludeCiphers).toString();
	}

	/**
	 * Mutable, chainable builder; each setter overwrites one value and returns the same builder,
	 * and build can be called repeatedly to produce separate instances from the current values.
	 */
	public static class WebPreferencesBuilder {

		/**
		 * Defaults: debug, restrictReferer and port start null; protocol starts as http and
		 * hostname as localhost; the other fields start as empty strings rather than null.
		 */
		private String debug;
		private String restrictReferer;
		private String protocol = "http";
		private String port;
		private String bindIp = "";
		private String hostname = "localhost";
		private String username = "";
		private String password = "";
		private String keystore = "";
		private String keystorePassword = "";
		private String keystoreKeyPassword = "";
		private String truststore = "";
		private String truststorePassword = "";
		private String excludeCiphers = "";

		/**
		 * Starts from the field defaults above.
		 */
		public WebPreferencesBuilder() {

		}

		/**
		 * Copies all fourteen values as they are, nulls included, so the defaults above do not
		 * reapply; a caller can change a few settings and build a modified copy while the original
		 * stays unchanged. A null argument throws NullPointerException on the first field read.
		 */
		public WebPreferencesBuilder(WebPreferences existingPreferences) {
			this.debug = existingPreferences.debug;
			this.restrictReferer = existingPreferences.restrictReferer;
			this.protocol = existingPreferences.protocol;
			this.port = existingPreferences.port;
			this.bindIp = existingPreferences.bindIp;
			this.hostname = existingPreferences.hostname;
			this.username = existingPreferences.username;
			this.password = existingPreferences.password;
			this.keystore = existingPreferences.keystore;
			this.keystorePassword = existingPreferences.keystorePassword;
			this.keystoreKeyPassword = existingPreferences.keystoreKeyPassword;
			this.truststore = existingPreferences.truststore;
			this.truststorePassword = existingPreferences.truststorePassword;
			this.excludeCiphers = existingPreferences.excludeCiphers;
		}

		/**
		 * The setters store the given value without validation; passing null replaces a default,
		 * so build then carries null into the new instance.
		 */
		public WebPreferencesBuilder setDebug(String debug) {
			this.debug = debug;
			return this;
		}

		public WebPreferencesBuilder setRestrictReferer(String restrictReferer) {
			this.restrictReferer = restrictReferer;
			return this;
		}

		public WebPreferencesBuilder setProtocol(String protocol) {
			this.protocol = protocol;
			return this;
		}

		public WebPreferencesBuilder setPort(String port) {
			this.port = port;
			return this;
		}

		public WebPreferencesBuilder setBindIp(String bindIp) {
			this.bindIp = bindIp;
			return this;
		}

		public WebPreferencesBuilder setHostname(String hostname) {
			this.hostname = hostname;
			return this;
		}

		public WebPreferencesBuilder setUsername(String username) {
			this.username = username;
			return this;
		}

		public WebPreferencesBuilder setPassword(String password) {
			this.password = password;
			return this;
		}

		public WebPreferencesBuilder setKeystore(String keystore) {
			this.keystore = keystore;
			return this;
		}

		public WebPreferencesBuilder setKeystorePassword(String keystorePassword) {
			this.keystorePassword = keystorePassword;
			return this;
		}

		public WebPreferencesBuilder setKeystoreKeyPassword(String keystoreKeyPassword) {
			this.keystoreKeyPassword = keystoreKeyPassword;
			return this;
		}

		public WebPreferencesBuilder setTruststore(String truststore) {
			this.truststore = truststore;
			return this;
		}

		public WebPreferencesBuilder setTruststorePassword(String truststorePassword) {
			this.truststorePassword = truststorePassword;
			return this;
		}

		public WebPreferencesBuilder setExcludeCiphers(String excludeCiphers) {
			this.excludeCiphers = excludeCiphers;
			return this;
		}

		/**
		 * Arguments must follow the constructor's parameter order, which differs from the order
		 * the builder's fields are declared.
		 */
		public WebPreferences build() {
			return new WebPreferences(bindIp, hostname, port, protocol, debug, restrictReferer, username, password,
					keystore, keystorePassword, keystoreKeyPassword, truststore, truststorePassword, excludeCiphers);
		}
	}
}
