package com.selvovo.connector.ibm.jazz.jts;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Objects;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.ConnectorTransportException;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.FormEntitySerializer;

import java.net.URI;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

/**
 * JTS-specific OAuth authenticator.
 * <p>
 * This class handles the faux OAuth protocol performed by the Jazz.net TSS JTS component.
 * <p>
 * Simple basic authentication is not supported.
 * <p>
 * Instead, the following procedure must be used:
 * <ol>
 * <li>Perform an <strong>unauthenticated</strong> GET request to a resource protected by the JTS.</li>
 * <li>The JTS responds with an empty 200 response containing the
 * <code>X-com-ibm-team-repository-web-auth-msg: authrequired</code> header. The user must now provide credentials.</li>
 * <li>Perform a FORM POST using the <code>j_username</code> and <code>j_password</code> parameters.</li>
 * <li>The response contains an empty body with a 302 response code, redirecting the client to the original resource.
 * Any subsequent requests <strong>must</strong> use the session cookies attached to this response.
 * </ol>
 */
public class JtsOAuthAuthenticator {

	static final String HEADER_LOCATION = "Location";
	static final String HEADER_OAUTH_URL = "X-jazz-web-oauth-url";
	static final String HEADER_AUTH_MSG = "X-com-ibm-team-repository-web-auth-msg";
	static final String WEB_AUTH_MSG_AUTHREQUIRED = "authrequired";
	static final String WEB_AUTH_MSG_AUTHFAILED = "authfailed";
	static final String PATH_AUTH_SECURITY_CHECK = "/authenticated/j_security_check";
	private static final String PARAM_PASSWORD = "j_password";
	private static final String PARAM_USERNAME = "j_username";
	private static final String COLON_SLASH_SLASH = "://";
	static final String ERROR_REDIRECT_LIMIT = "Too many redirects when attempting OAuth authentication.";
	static final String ERROR_AUTH_FAILED = "Received value authfailed for header X-com-ibm-team-repository-web-auth-msg";
	/**
	 * Formatted with MessageFormat, so the doubled quotes print as single quotes around the status
	 * phrase.
	 */
	static final String ERROR_UNEXPECTED_RESPONSE = "Unexpected ''{0}'' response during OAuth authentication.";

	/**
	 * Bounds the hops in performOAuth; reaching it raises ConnectorTransportException.
	 */
	private static final int MAX_REDIRECTS = 10;

	protected final RestClient restClient;

	public JtsOAuthAuthenticator(RestClient restClient) {
		// Every request from this authenticator skips payload parsing for OAuth protocol
		// responses, which carry empty bodies.
		this.restClient = restClient.with(new JtsAuthenticationResponseProcessor());
	}

	/**
	 * Perform authentication against the JTS OAuth endpoint.
	 * 
	 * @param repository
	 *            The repository providing the location and the login credentials.
	 * @param authenticationPath
	 *            An initial unauthenticated url used to perform discovery of the OAuth endpoint. The repository
	 *            location is used if null.
	 */
	public void authenticate(ArtifactRepository repository, @Nullable String authenticationPath) {
		RestRequest request = restClient.createGet(
				(String) Objects.firstNonNull(authenticationPath, defaultAuthenticationPath(repository))
				);
		authenticateResponse(repository, request);
	}

	/**
	 * If the first response is neither a credentials request nor a challenge, no further requests
	 * are made and no error is raised.
	 */
	protected void authenticateResponse(ArtifactRepository repository, RestRequest request) {
		RestResponse<Void> response = request.execute(Void.class);
		// Both credentials must be present; a missing one throws NullPointerException after the
		// first request has already been sent.
		String user = checkNotNull(repository.getUsername());
		String password = checkNotNull(repository.getPassword());

		if (hasCredentialsRequest(response)) {
			// The initial unauthenticated request actually contains the auth
			// URL. The base path is based upon the initial request URL,
			// erroneous as that may seem.
			performOAuth("", "", user, password);
		} else if (hasAuthenticationChallenge(response)) {

			// The auth URL is derived from a failed request to a protected
			// resource (such as TRS)
			String jtsAuthUrl = checkNotNull(response.getHeader(HEADER_OAUTH_URL));
			// Derive the base auth URL as that without /authenticated
			// components.
			String baseAuthUrl = trimUrlToLastPath(jtsAuthUrl);
			performOAuth(jtsAuthUrl, baseAuthUrl, user, password);
		}
	}

	protected String defaultAuthenticationPath(ArtifactRepository repository) {
		return repository.getLocation().toASCIIString();
	}

	/**
	 * Perform the OAuth process.
	 * 
	 * @param oauthUrl
	 *            The URL that served as the source of the OAuth URL. May be null.
	 * @param baseUrl
	 *            The base URL of the JTS instance used for auth.
	 * @param user
	 *            The login username.
	 * @param password
	 *            The login password.
	 */
	private void performOAuth(@Nullable String oauthUrl, String baseUrl, String user, String password) {
		String redirectUrl = oauthUrl;
		RestResponse<Void> response;
		int redirects = 0;

		// Each pass reads Location from the latest response, which is the POST response when
		// credentials were sent; the loop ends when a response has no Location.
		for (; redirects < MAX_REDIRECTS && redirectUrl != null; redirectUrl = response
				.getHeader(HEADER_LOCATION), redirects++) {
			// Redirects are followed by hand so each hop can be checked for a credentials request
			// before moving on.
			RestRequest request = restClient.createGet(redirectUrl).ignoreRedirects();
			response = request.execute(Void.class);

			// Only 200 or OAuth protocol responses may continue; anything else, such as a 404,
			// fails authentication with its status phrase.
			if (response.getResponseCode() != 200 && !isAnOAuthProtocolResponse(response)) {
				throw new AuthenticationFailedException(MessageFormat.format(ERROR_UNEXPECTED_RESPONSE, response
						.getStatusPhrase()));
			} else if (hasCredentialsRequest(response)) {
				response = postCredentials(baseUrl, user, password);
			}

		}
		if (redirects >= MAX_REDIRECTS) {
			throw new ConnectorTransportException(ERROR_REDIRECT_LIMIT);
		}
	}

	private RestResponse<Void> postCredentials(String baseUrl, String user, String password) {
		// The form serializer wraps the already configured client, so the POST is sent
		// form-encoded and still skips OAuth response payloads.
		RestRequest postCredentialsFormRequest = restClient.with(new RequestProcessor(new FormEntitySerializer()))
				.createPost(baseUrl + PATH_AUTH_SECURITY_CHECK);
		RestResponse<Void> response = postCredentialsFormRequest.execute(Void.class,
				createCredentialsFormParameters(user, password));

		String authMessage = response.getHeader(HEADER_AUTH_MSG);
		String location = response.getHeader(HEADER_LOCATION);

		// && binds tighter than ||: fails on an authfailed header, or on a Location whose last
		// segment is authfailed.
		if (authMessage != null && authMessage.equals(WEB_AUTH_MSG_AUTHFAILED) || isAuthFailedLocation(location)) {
			throw new AuthenticationFailedException(ERROR_AUTH_FAILED);
		}
		return response;
	}

	/**
	 * possible authentication failure response
	 * 
	 * <pre>
	 * GET:    https://jazz.net:443/jazz06/j_security_check
	 * Response: 
	 * HTTP/1.1 302 FOUND
	 * Content-Length: 0
	 * Location: https://jazz.net:443/jazz06/authenticated/authfailed
	 * Server: Apache-Coyote/1.1
	 * 
	 * GET:    https://jazz.net:443/jazz06/authenticated/authfailed
	 * Response: 
	 * HTTP/1.1 302 FOUND
	 * X-com-ibm-team-repository-web-auth-msg: authfailed
	 * Content-Length: 0
	 * Location: https://jazz.net:443/jazz06/auth/authfailed
	 * Server: Apache-Coyote/1.1
	 * </pre>
	 */
	protected boolean isAuthFailedLocation(@Nullable String location) {
		if (location == null) {
			return false;
		}
		// split drops trailing empty strings, so ".../auth/authfailed/" also counts as a failure.
		String[] locationParts = location.split("/");
		String lastPart = locationParts[locationParts.length - 1];

		return lastPart.equals(WEB_AUTH_MSG_AUTHFAILED);
	}

	/**
	 * Determine whether a response from the JTS contains a challenge to authenticate.
	 */
	static boolean hasAuthenticationChallenge(RestResponse<?> response) {
		String authUrl = response.getHeader(HEADER_OAUTH_URL);
		// The response must contain the oauth url header and be one of:
		// 1. A 401 response code
		// 2. A 200 response
		// 3. A redirect in case the url is the root services url
		if (authUrl != null
				&& (response.getResponseCode() == 401 || response.getResponseCode() == 200 || response
						.getResponseCode() == 302)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Return true if the given response is part of the OAuth protocol. Because the protocol relies on redirects and
	 * non-standard responses, the calling application may need to know not to expect "normal" resource responses.
	 */
	static boolean isAnOAuthProtocolResponse(RestResponse<?> response) {
		// Any 302 counts, even without JTS headers, so ordinary redirects also skip payload
		// processing.
		return isRedirect(response) || hasAuthenticationChallenge(response) || hasCredentialsRequest(response);
	}

	static boolean isRedirect(RestResponse<?> response) {
		return (response.getResponseCode() == 302);
	}

	/**
	 * Determine whether a response from the JTS contains a request for credentials.
	 */
	static boolean hasCredentialsRequest(RestResponse<?> response) {
		String webAuthMessage = response.getHeader(HEADER_AUTH_MSG);
		// The header value match is case-sensitive and needs exactly a 200 code.
		if (webAuthMessage != null && response.getResponseCode() == 200
				&& webAuthMessage.equals(WEB_AUTH_MSG_AUTHREQUIRED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the given auth url with its path cut off before the last "/".
	 */
	static String trimUrlToLastPath(String oauthUrl) {
		URI oauthUri = URI.create(oauthUrl);
		int start = oauthUrl.indexOf("/", oauthUri.getScheme().length() + COLON_SLASH_SLASH.length());
		int end = oauthUrl.lastIndexOf("/");
		String pathPart = oauthUrl.substring(start, end);

		return oauthUri.getScheme() + COLON_SLASH_SLASH + oauthUri.getAuthority() + pathPart;
	}

	static Map<String, String> createCredentialsFormParameters(String user, String password) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put(PARAM_USERNAME, user);
		parameters.put(PARAM_PASSWORD, password);
		return parameters;
	}
}
