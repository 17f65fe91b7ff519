/*
 * Authenticates with Kerberos/SPNEGO by pointing JVM-wide system properties at the repository's
 * JAAS login and krb5 files, running an OAuth login through a REST client, and storing the session
 * cookies in the authentication state for the interceptor. authenticate serialises runs through a
 * JVM-wide lock. authenticateLocked then verifies existing properties, sets the missing ones,
 * authenticates, and in all cases clears only what it set. The shouldSet flags carry which
 * properties were absent from the verify step to the set and reset steps. A busy lock or a
 * mismatched property surfaces as a retryable failure.
 */
package com.selvovo.connector.ibm.rtc.repository.authentication;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.authentication.spi.PerformAuthentication;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.rest.RestClientFactory;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.connector.ibm.jazz.jts.JazzOAuthAuthenticator;
import com.selvovo.connector.ibm.rtc.rest.RtcRdfRequestProcessor;
import com.selvovo.connector.ibm.rtc.rest.RtcRdfResponseProcessor;

import java.io.File;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.security.auth.login.Configuration;

public class RtcKerberosSpnegoAuthentication extends PerformAuthentication {

	private static final String USE_SUBJECT_CREDENTIALS_ONLY = "javax.security.auth.useSubjectCredsOnly"; //$NON-NLS-1$

	private static final String LOGIN_CONF = "java.security.auth.login.config"; //$NON-NLS-1$

	private static final String KRB_5_CONF = "java.security.krb5.conf"; //$NON-NLS-1$

	@Inject
	private RestClientFactory clientFactory;

	/**
	 * Set to true during verification when the property was absent. They are read later to decide
	 * what to set and, in the finally block, what to clear.
	 */
	private boolean shouldSetLoginConf;
	private boolean shouldSetKrb5Conf;
	private boolean shouldSetUseSubjectCreds;

	/**
	 * Static because system properties belong to the whole JVM, so runs from every instance must
	 * not overlap.
	 */
	private static final ReentrantLock lock = new ReentrantLock();

	@Override
	protected void authenticate(ArtifactRepository repository) throws AuthenticationFailedException {
		// tryLock does not wait. A concurrent second caller fails at once with a retryable error
		// instead of blocking.
		if (lock.tryLock()) {
			try {
				authenticateLocked(repository);
			} finally {
				lock.unlock();
			}
		} else {
			throw new RetryOperationException(new AuthenticationFailedException("Unable to authenticate using Kerberos/SPNEGO because another authentication is currently in progress.")); //$NON-NLS-1$
		}
	}

	private void authenticateLocked(ArtifactRepository repository) {
		// Dropping the cached JAAS configuration makes it load again from the login config
		// property on next use, so this repository's file takes effect.
		resetLoginConfiguration();
		// Verification must come before setting. It records which properties are absent and
		// rejects any present one that differs from this repository's file, such as a login config
		// still pointing at another repository's file.
		verifyKerberosSpnegoSystemPropertiesState(repository);
		setKerberosSpnegoSystemProperties(repository);
		try {
			authenticateAndStoreCookies(repository);
		} catch (Exception e) {
			// If another party changed the properties during the failed attempt, a retryable error
			// replaces the original exception. Otherwise the original exception is rethrown.
			verifyPropertiesSetCorrectlyOrThrowRetryable(repository);
			throw e;
		} finally {
			resetKerberosSpnegoSystemPropertiesIfSetBefore();
		}
	}

	private void resetLoginConfiguration() {
		Configuration.setConfiguration(null);
	}

	private void verifyKerberosSpnegoSystemPropertiesState(ArtifactRepository repository) {
		verifyLoginConfProperty(repository);
		verifyKrb5ConfProperty(repository);
		verifyUseSubjectCredentialsProperty();
	}

	private void verifyLoginConfProperty(ArtifactRepository repository) {
		String originalLoginConf = System.getProperty(LOGIN_CONF);
		// An absent property is owned by this run. A present one must already equal the
		// repository's absolute path, or the run is rejected as retryable.
		if (originalLoginConf == null) {
			shouldSetLoginConf = true;
		} else {
			verifyPropertySetCorrectly(LOGIN_CONF, getLoginConf(repository));
		}
	}

	private void verifyKrb5ConfProperty(ArtifactRepository repository) {
		String originalKrb5Conf = System.getProperty(KRB_5_CONF);
		if (originalKrb5Conf == null) {
			shouldSetKrb5Conf = true;
		} else {
			verifyPropertySetCorrectly(KRB_5_CONF, getKrb5Conf(repository));
		}
	}

	private void verifyUseSubjectCredentialsProperty() {
		String originalUseSubjectCreds = System.getProperty(USE_SUBJECT_CREDENTIALS_ONLY);
		if (originalUseSubjectCreds == null) {
			shouldSetUseSubjectCreds = true;
		} else {
			// Any existing value other than exactly "false" is rejected. With "false", the GSS
			// layer may obtain credentials itself rather than only from the current Subject.
			verifyPropertySetCorrectly(USE_SUBJECT_CREDENTIALS_ONLY, "false"); //$NON-NLS-1$
		}
	}

	private void setKerberosSpnegoSystemProperties(ArtifactRepository repository) {
		if (shouldSetLoginConf) {
			System.setProperty(LOGIN_CONF, getLoginConf(repository));
		}
		if (shouldSetKrb5Conf) {
			System.setProperty(KRB_5_CONF, getKrb5Conf(repository));
		}
		if (shouldSetUseSubjectCreds) {
			System.setProperty(USE_SUBJECT_CREDENTIALS_ONLY, "false"); //$NON-NLS-1$
		}
	}

	private String getLoginConf(ArtifactRepository repository) {
		return getPath(repository, RtcKerberosSpnegoAuthenticationSchema.LOGIN_CONFIGURATION);
	}

	private String getKrb5Conf(ArtifactRepository repository) {
		return getPath(repository, RtcKerberosSpnegoAuthenticationSchema.KRB_5_CONFIGURATION);
	}

	/**
	 * Setting and comparing both use the absolute path of the configured file, so the two agree
	 * for one repository.
	 */
	private String getPath(ArtifactRepository repository, Field<File> field) {
		return repository.getAuthenticationSettings().getAttributeChecked(field).getAbsolutePath();
	}

	@VisibleForTesting
	protected void authenticateAndStoreCookies(ArtifactRepository repository) {
		RestClient client = createClient(repository);
		new JazzOAuthAuthenticator(client).authenticate(repository, null);
		addCookiesToAuthState(repository, client);
	}

	private RestClient createClient(ArtifactRepository repository) {
		RestClientConfiguration configuration = new RestClientConfiguration(repository.getNormalizedLocation());
		configuration.setResponseProcessor(new RtcRdfResponseProcessor(null));
		configuration.setRequestProcessor(new RtcRdfRequestProcessor());
		configuration.setProxySettings(repository.getProxySettings());
		configuration.setAllowInsecureConnections(repository.isInsecureConnectionAllowed());
		configuration.setBasicAuthUsername(repository.getAuthenticationSettings().getAttributeChecked(
				RtcKerberosSpnegoAuthenticationSchema.USERNAME));
		configuration.setUseCanonicalHostNameForAuthenticationProviders(false);
		return clientFactory.newRestClient(configuration);
	}

	private void addCookiesToAuthState(ArtifactRepository repository, RestClient client) {
		List<Cookie> cookies = extractCookies(repository, client);
		validateCookies(cookies);
		addAuthenticationState(RtcKerberosSpnegoAuthenticator.KERBEROS_SPNEGO_COOKIES, cookies);
	}

	private List<Cookie> extractCookies(ArtifactRepository repository, RestClient client) {
		// A GET for the repository location is created only to read the cookies the client now
		// holds. Names whose value is null are left out, and checkNotNull restates that for the
		// non-null annotations.
		RestRequest request = client.createGet(repository.getNormalizedLocation().toASCIIString());
		return request.getCookieNames().stream() //
				.filter(name -> request.getCookieValue(name) != null) //
				.map(name -> new Cookie(name, Preconditions.checkNotNull(request.getCookieValue(name)))) //
				.collect(Collectors.toList());
	}

	/**
	 * Only the presence of JSESSIONID is checked. Without it, authentication fails with a
	 * non-retryable exception, because the interceptor needs that cookie on every request.
	 */
	private void validateCookies(List<Cookie> cookies) {
		cookies.stream() //
				.filter(cookie -> cookie.getName().equals("JSESSIONID")) //$NON-NLS-1$
				.findAny() //
				.orElseThrow(() -> new AuthenticationFailedException("Could not obtain JSESSIONID cookie")); //$NON-NLS-1$
	}

	/**
	 * Runs only after a failure. It rechecks all three properties against this repository's
	 * expected values to detect a writer that changed them in the meantime.
	 */
	private void verifyPropertiesSetCorrectlyOrThrowRetryable(ArtifactRepository repository) {
		verifyPropertySetCorrectly(LOGIN_CONF, getLoginConf(repository));
		verifyPropertySetCorrectly(KRB_5_CONF, getKrb5Conf(repository));
		verifyPropertySetCorrectly(USE_SUBJECT_CREDENTIALS_ONLY, "false"); //$NON-NLS-1$
	}

	/**
	 * The comparison is exact and case-sensitive, and a missing property, read as null, also
	 * fails.
	 */
	private void verifyPropertySetCorrectly(String propertyName, String expectedValue) {
		if (!expectedValue.equals(System.getProperty(propertyName))) {
			throw new RetryOperationException(
					new AuthenticationFailedException(
							"Failed to authenticate because either a parallel Kerberos/SPNEGO authentication is running, or Kerberos system properties are set during application start up.")); //$NON-NLS-1$
		}
	}

	/**
	 * Clears only the properties this run set, so values present before authentication stay
	 * untouched.
	 */
	private void resetKerberosSpnegoSystemPropertiesIfSetBefore() {
		if (shouldSetKrb5Conf) {
			System.clearProperty(KRB_5_CONF);
		}
		if (shouldSetLoginConf) {
			System.clearProperty(LOGIN_CONF);
		}
		if (shouldSetUseSubjectCreds) {
			System.clearProperty(USE_SUBJECT_CREDENTIALS_ONLY);
		}
	}
}
