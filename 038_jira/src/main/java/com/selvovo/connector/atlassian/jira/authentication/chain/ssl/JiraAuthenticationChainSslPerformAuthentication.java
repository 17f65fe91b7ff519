/*
 * Logs into Jira through a client-certificate connection. It builds a client that presents the
 * .p12 certificate and basic-auth credentials, then posts the username and password to the session
 * resource. From the Set-Cookie headers it collects the cookies and requires one named JSESSIONID.
 * It stores them as JSON authentication state under JIRA_SSL_PROXY_AUTH_STATE_KEY, which
 * JiraAuthenticationChainX509CertificateProviderInterceptor reads back to add cookies to later
 * requests. The shared Jira authentication runs only after the state has been stored.
 */
package com.selvovo.connector.atlassian.jira.authentication.chain.ssl;

import com.google.common.annotations.VisibleForTesting;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.rest.RestClientFactory;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.json.GsonSerializer;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateKey;
import com.selvovo.connector.atlassian.jira.authentication.JiraSharedPerformAuthentication;
import com.selvovo.connector.atlassian.jira.model.JiraSessionRequest;
import com.selvovo.connector.atlassian.jira.model.JiraSessionResponse;
import com.selvovo.connector.atlassian.jira.rest.JiraGsonDeserializer;
import com.selvovo.connector.atlassian.jira.rest.JiraResponseProcessor;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class JiraAuthenticationChainSslPerformAuthentication extends JiraSharedPerformAuthentication {
	/**
	 * Path relative to the repository's normalized location, which
	 * JiraTwoWaySslRestClientConfiguration passes as the client's base.
	 */
	private static final String LOGIN_PATH = "/rest/auth/1/session";
	/**
	 * Shared with the interceptor. The stored value is a JSON array of cookie strings, for example
	 * ["JSESSIONID=abc"].
	 */
	public static final AuthenticationStateKey<String> JIRA_SSL_PROXY_AUTH_STATE_KEY = AuthenticationStateKey
			.createStringKey("JIRA_SSL_PROXY_AUTH_STATE");
	/**
	 * Used only to write the cookie list. The REST client builds its own serializers from a
	 * separate GsonBuilder.
	 */
	private final Gson gson = new Gson();

	@Inject
	private RestClientFactory restClientFactory;

	/**
	 * Initiates an authentication request to the jira server after sending the client certificate. That obtains a
	 * token (in the form of a cookie value) that we can send back with every subsequent request. The cookies are
	 * extracted and stored as authentication state for later use.
	 */
	@Override
	protected void authenticate(ArtifactRepository repository) {
		JiraSessionRequest request = new JiraSessionRequest(
				repository.getAuthenticationSettings().getAttributeChecked(RepositoryFields.USERNAME),
				repository.getAuthenticationSettings().getAttributeChecked(RepositoryFields.PASSWORD));
		RestClient client = createRestClient(repository);
		// The body is deserialized as JiraSessionResponse, but only the response headers are read
		// afterwards.
		RestResponse<JiraSessionResponse> response = client.createPost(LOGIN_PATH)
				.execute(JiraSessionResponse.class, request);
		// If no JSESSIONID cookie comes back, this throws AuthenticationFailedException, and no
		// state is stored.
		List<HttpCookie> cookies = extractCookies(response);
		// Serialized with Gson as the cookies' name=value strings (on Java 17 Gson cannot reflect into
		// HttpCookie), so the interceptor must parse the value with Gson and HttpCookie.parse.
		addAuthenticationState(JIRA_SSL_PROXY_AUTH_STATE_KEY,
				gson.toJson(cookies.stream().map(HttpCookie::toString).collect(Collectors.toList())));
		// Because the cookie check comes first, a failed session request never reaches the shared
		// authentication.
		super.authenticate(repository);
	}

	@VisibleForTesting
	RestClient createRestClient(ArtifactRepository repository) {

		// serializeNulls writes null request fields as JSON null rather than dropping them. The
		// same builder feeds both the request serializer and the Jira response deserializer.
		GsonBuilder gsonBuilder = new GsonBuilder().serializeNulls();
		RestClientConfiguration configuration = new JiraTwoWaySslRestClientConfiguration(repository);
		// The username and password are sent as basic auth on every call from this client, as well
		// as in the session request body.
		configuration
				.setBasicAuthUsername(repository.getAuthenticationSettings()
						.getAttributeChecked(RepositoryFields.USERNAME))
				.setBasicAuthPassword(repository.getAuthenticationSettings()
						.getAttributeChecked(RepositoryFields.PASSWORD))
				.setRequestProcessor(new RequestProcessor(new GsonSerializer(gsonBuilder)))
				.setResponseProcessor(new JiraResponseProcessor(new JiraGsonDeserializer(gsonBuilder)))
				.setProxySettings(repository.getProxySettings());

		// restClientFactory is field-injected, so this works only on an instance created by the
		// injector or given a factory in a test.
		return restClientFactory.newRestClient(configuration);
	}

	private List<HttpCookie> extractCookies(RestResponse<?> response) {
		List<HttpCookie> authCookies = new ArrayList<HttpCookie>();

		// Each header is parsed on its own, and every cookie found is kept. For example,
		// "JSESSIONID=abc; Path=/" yields one cookie named JSESSIONID with value abc.
		// HttpCookie.parse throws IllegalArgumentException on a malformed header.
		List<String> headers = response.getHeaders("Set-Cookie");
		for (String header : headers) {
			List<HttpCookie> cookies = HttpCookie.parse(header);
			authCookies.addAll(cookies);
		}
		// If the headers yield no cookies at all, validation fails as well.
		validateCookies(authCookies);
		return authCookies;
	}

	private void validateCookies(List<HttpCookie> smCookies) {
		for (HttpCookie httpCookie : smCookies) {
			// The name match is exact and case-sensitive, so a cookie named "jsessionid" would not
			// count. The first match ends the check, and all other cookies are still returned.
			if (Objects.equals(httpCookie.getName(), "JSESSIONID")) {
				return;
			}
		}
		throw new AuthenticationFailedException("Response did not include JSESSIONID cookie when authenticating.");
	}

}
