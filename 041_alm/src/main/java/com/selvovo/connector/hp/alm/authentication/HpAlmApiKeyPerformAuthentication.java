/*
 * Logs in with a client ID and secret and keeps the resulting session cookies for later calls.
 * authenticate posts the credentials as JSON to the OAuth2 login path through the API key client,
 * then parses the Set-Cookie headers and insists on a session cookie. It stores the full cookie
 * list as JSON under HpAlmConstants.COOKIES, where HpAlmAuthenticationRestInterceptor reads it
 * back. It also stores any XSRF-TOKEN value under the shared XSRF key.
 */
package com.selvovo.connector.hp.alm.authentication;

import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.authentication.AuthenticationSettings;
import com.selvovo.artifacts.authentication.spi.PerformAuthentication;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.connector.hp.alm.HpAlmConstants;

import java.net.HttpCookie;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.inject.Inject;

public class HpAlmApiKeyPerformAuthentication extends PerformAuthentication {

	@Inject
	private HpAlmAuthenticationClientFactory restClientFactory;

	@Override
	protected void authenticate(ArtifactRepository repository) throws AuthenticationFailedException {
		RestResponse<Void> response = performAuthenticationRequest(repository);
		List<HttpCookie> cookies = HpAlmAuthenticationCookieHandler.getCookies(response);
		// Checked before anything is stored, so a login that returns no session cookie records no
		// state here.
		validateCookies(cookies);
		addAuthenticationState(HpAlmConstants.COOKIES, new Gson().toJson(cookies));
		addXsrfToken(cookies);
	}

	private RestResponse<Void> performAuthenticationRequest(ArtifactRepository repository) {
		return restClientFactory.createApiKeyRestClient().createPost("/rest/oauth2/login")
				.execute(Void.class, createAuthPayload(repository));
	}

	private Map<String, Object> createAuthPayload(ArtifactRepository repository) {
		AuthenticationSettings authSettings = repository.getAuthenticationSettings();
		// Sent as {"clientId": ..., "secret": ...}, which the Gson serializer of the API key
		// client turns into JSON.
		return ImmutableMap.of("clientId",
				authSettings.getAttributeChecked(HpAlmApiKeyAuthenticationSchema.CLIENT_ID), "secret",
				authSettings.getAttributeChecked(HpAlmApiKeyAuthenticationSchema.API_KEY_SECRET));
	}

	private void validateCookies(List<HttpCookie> cookies) {
		if (cookies.stream().noneMatch(containsAuthToken())) {
			throw new AuthenticationFailedException("Valid authentication token not returned by server.");
		}
	}

	private Predicate<? super HttpCookie> containsAuthToken() {
		// Names are compared case-sensitively here, whereas the XSRF cookie below matches in any
		// case.
		return cookie -> cookie.getName().equals("OAUTH2_COOKIE_KEY")
				|| cookie.getName().equals("LWSSO_COOKIE_KEY");
	}

	private void addXsrfToken(List<HttpCookie> cookies) {
		for (HttpCookie cookie : cookies) {
			if ("XSRF-TOKEN".equalsIgnoreCase(cookie.getName())) {
				addAuthenticationState(HpAlmAuthenticationOperation.XSRF_TOKEN_KEY, cookie.getValue());
			}
		}
	}

}
