/*
 * Collects the cookies from every Set-Cookie header of a response; flatMap is used because
 * HttpCookie.parse returns a list for each header.
 */
package com.selvovo.connector.hp.alm.authentication;

import com.selvovo.artifacts.rest.RestResponse;

import java.net.HttpCookie;
import java.util.List;
import java.util.stream.Collectors;

public class HpAlmAuthenticationCookieHandler {
	
	public static <T> List<HttpCookie> getCookies(RestResponse<T> response) {
		List<String> rawCookies = response.getHeaders("Set-Cookie");
		return rawCookies.stream()
				.flatMap(c -> HttpCookie.parse(c).stream())
				.collect(Collectors.toList());
	}
}
