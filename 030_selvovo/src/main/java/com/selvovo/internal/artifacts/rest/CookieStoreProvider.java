/*
 * Supplies a new, empty BasicCookieStore to the session-state base class, keyed by the CookieStore
 * interface name; RestClientFactory passes it to every client it builds.
 */
package com.selvovo.internal.artifacts.rest;

import com.selvovo.internal.artifacts.state.RepositorySessionStateValueProvider;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

public class CookieStoreProvider extends RepositorySessionStateValueProvider<CookieStore> {

	protected String valueKey() {
		return CookieStore.class.getName();
	}

	@Override
	protected CookieStore createValue() {
		return new BasicCookieStore();
	}

}
