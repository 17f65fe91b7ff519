/*
 * Logs in with a username and password in two posts: one to the authentication point, then one to
 * the site-session path. The Set-Cookie headers of the second reply supply the XSRF-TOKEN cookie.
 * Its value is stored under XSRF_TOKEN_KEY, the same key the API key login uses, so later code
 * finds the token whichever login ran.
 */
package com.selvovo.connector.hp.alm.authentication;

import com.google.common.base.Charsets;
import com.google.common.base.Strings;
import com.google.common.io.BaseEncoding;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.spi.authentication.AuthenticationOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateKey;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.hp.alm.HpAlmRepositorySchema;

import java.net.HttpCookie;
import java.util.List;

import javax.inject.Inject;

public class HpAlmAuthenticationOperation extends AuthenticationOperation {

	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	@Inject
	RepositoryStateProvider repositoryState;

	public static final AuthenticationStateKey<String> XSRF_TOKEN_KEY = AuthenticationStateKey
			.createStringKey("XSRF-Token");

	@Override
	protected void authenticate() throws AuthenticationFailedException {
		String username = repository.getAttributeChecked(HpAlmRepositorySchema.USERNAME);
		// A missing password becomes an empty string, so the check below never sees null.
		String password = Strings.nullToEmpty(repository.getAttribute(HpAlmRepositorySchema.PASSWORD));

		RestRequest authRequest = client.createPost("/authentication-point/authenticate");
		if (password.isEmpty()) {
			authRequest.httpHeader("Authorization", "Basic " + getEncoding(username, password)).execute(Void.class);
		} else {
			authRequest.execute(Void.class);
		}

		// Runs only after the authenticate post returns, and the XSRF token is read from this
		// second response, not the first.
		RestResponse<?> response = client.createPost("/rest/site-session").execute(Void.class);

		addXsrfToken(HpAlmAuthenticationCookieHandler.getCookies(response));
	}

	private String getEncoding(String username, String password) {
		// Joins the values with a colon and Base64-encodes the UTF-8 bytes: "a" and "b" give
		// "a:b", which becomes "YTpi".
		String auth = username + ":" + password;
		return BaseEncoding.base64().encode(auth.getBytes(Charsets.UTF_8));
	}

	private void addXsrfToken(List<HttpCookie> cookies) {
		for (HttpCookie cookie : cookies) {
			// The name match ignores case, so "xsrf-token" is accepted too.
			if ("XSRF-TOKEN".equalsIgnoreCase(cookie.getName())) {
				addAuthenticationState(XSRF_TOKEN_KEY, cookie.getValue());
			}
		}
	}
}
