/*
 * Adds the session cookies saved at login to each outgoing request. It reads the JSON list from
 * the authentication state under HpAlmConstants.COOKIES and turns it back into HttpCookie objects
 * with Gson.
 */
package com.selvovo.connector.hp.alm.authentication;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.selvovo.artifacts.rest.RestCallInterceptor;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.hp.alm.HpAlmConstants;

import java.net.HttpCookie;
import java.util.List;

import javax.inject.Inject;

public class HpAlmAuthenticationRestInterceptor extends RestCallInterceptor {

	/**
	 * The anonymous subclass keeps the generic List<HttpCookie> type, which Gson needs to rebuild
	 * the list elements as cookies.
	 */
	private static final TypeToken<List<HttpCookie>> COOKIE_TYPE_TOKEN = new TypeToken<List<HttpCookie>>() {
		private static final long serialVersionUID = 1L;
	};

	@Inject
	private AuthenticationStateProvider stateProvider;

	private final Gson gson = new Gson();

	@Override
	public void interceptRequest(RestRequest request) {
		String jsonCookies = stateProvider.get().get(HpAlmConstants.COOKIES);
		List<HttpCookie> cookies = gson.fromJson(jsonCookies, COOKIE_TYPE_TOKEN.getType());
		cookies.forEach(c -> request.addCookie(c));
	}

}
