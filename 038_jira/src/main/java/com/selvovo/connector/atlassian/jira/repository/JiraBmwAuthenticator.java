/*
 * Logs in through a portal placed in front of one particular JIRA host before regular REST calls
 * are made. isApplicable decides by matching the host exactly. authenticate then sends three
 * requests in a fixed order: an unauthenticated GET that must answer 302, a form POST of the
 * repository username and password to the redirect target, and a GET of the JIRA session. The
 * redirect target is checked by checkUrl before any credentials are sent. The two nested
 * processors set what counts as success for the first two requests.
 */
package com.selvovo.connector.atlassian.jira.repository;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.FormEntitySerializer;
import com.selvovo.artifacts.rest.xml.XmlDeserializer;
import com.selvovo.connector.atlassian.jira.model.JiraSessionResponse;

import java.io.Reader;
import java.net.URI;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Handles B2B portal authentication.
 */
class JiraBmwAuthenticator {
	private static final String HOST_NAME_BMW_JIRA_SERVER = "asc.acme.example";
	private static final String HTTP_PARAMETER_BMW_B2B_USER = "USER";
	private static final String HTTP_PARAMETER_BMW_B2B_PASSWORD = "PASSWORD";
	static final String COOKIE_NAME_BMW_B2B_AUTH_TOKEN = "SMSESSION";

	/**
	 * Only HTTP 302 counts as successful, so any other code, including 200, is not treated as
	 * success.
	 */
	static class JiraRedirectResponseProcessor extends ResponseProcessor {
		public JiraRedirectResponseProcessor() {
			super(new XmlDeserializer());
		}

		@Override
		protected boolean isSuccessful(RestResponse<?> response) {
			if (response.getResponseCode() == 302) {
				return true;
			}

			return false;
		}
	}

	private static class JiraRedirectWithCookieResponseProcessor extends JiraRedirectResponseProcessor {
		@Nullable
		@Override
		public <T> T process(Class<T> clazz, RestResponse<?> response, Reader reader) throws ConnectorException {
			// The body is never read. The response passes only if some Set-Cookie header starts
			// with the cookie name followed by "=", so "SMSESSION=abc; path=/" passes while
			// "SMSESSIONX=abc" does not.
			List<String> headers = response.getHeaders("Set-Cookie");
			for (String header : headers) {
				if (header.startsWith(COOKIE_NAME_BMW_B2B_AUTH_TOKEN + "=")) {
					return null;
				}
			}
			// If the token cookie is missing, or there are no Set-Cookie headers at all,
			// authentication is reported as failed.
			throw new AuthenticationFailedException(
					"The ACME B2B portal could not complete authentication with the given credentials. "
							+ "An authentication token cookie was not issued as expected. "
							+ "Please check with your network administrator that the ACME B2B"
							+ " portal is functioning correctly.");
		}
	}

	private final ArtifactRepository repository;
	private final RestClient restClient;

	JiraBmwAuthenticator(ArtifactRepository repository, RestClient restClient) {
		this.repository = repository;
		this.restClient = restClient;
	}

	/**
	 * The comparison is exact and case-sensitive, and a URI without a host yields false.
	 */
	static boolean isApplicable(URI location) {
		return HOST_NAME_BMW_JIRA_SERVER.equals(location.getHost());
	}

	/**
	 * Authenticates against the B2B portal host and then accesses JIRA, which results in a redirect and an
	 * authentication cookie for future requests.
	 */
	void authenticate() {
		// Step 1: Perform a GET to get the redirect location
		RestResponse<Void> response = restClient.with(new JiraRedirectResponseProcessor()).withBasePath("")
				.createGet("").ignoreRedirects().execute(Void.class);

		// Step 2: Grab and check the redirect location and perform a POST to establish the authentication cookie
		String redirectUrl = response.getHeaderChecked("Location");
		// The check runs before the credentials map is built, so the password is posted only to an
		// https location inside the expected domain.
		checkUrl(redirectUrl);
		Map<String, String> credentials = new HashMap<String, String>();
		credentials.put(HTTP_PARAMETER_BMW_B2B_USER, repository.getUsername());
		credentials.put(HTTP_PARAMETER_BMW_B2B_PASSWORD, repository.getPassword());
		// The credentials go out as form fields USER and PASSWORD, and the cookie-checking
		// processor requires a 302 that sets the token cookie.
		restClient.with(new RequestProcessor(new FormEntitySerializer()))
				.with(new JiraRedirectWithCookieResponseProcessor()).createPost(redirectUrl).execute(Void.class,
						credentials);

		// Step 3: Fetch the JIRA session
		restClient.withBasePath("/rest/auth/latest").doGet("/session", JiraSessionResponse.class);
	}

	/**
	 * The scheme is compared case-insensitively and the host must end with the domain suffix. For
	 * example, an https URL on a subdomain passes, while an http URL or a bare host without a
	 * subdomain throws.
	 */
	void checkUrl(String redirectUrl) {
		URI uri = URI.create(redirectUrl);
		if (!"https".equalsIgnoreCase(uri.getScheme()) || !uri.getHost().endsWith(".acme.example")) {
			throw new AuthenticationFailedException(MessageFormat.format(
					"Attempted to redirect to unsafe location {0}. Expected an URL which is both secure (https)"
							+ " and within ACME domain.", redirectUrl));
		}
	}
}
