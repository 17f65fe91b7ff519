/*
 * Supplies a new, empty BasicHttpContext to the session-state base class, keyed by the HttpContext
 * interface name. Requests can keep execution attributes in it.
 */
package com.selvovo.internal.artifacts.rest;

import com.selvovo.internal.artifacts.state.RepositorySessionStateValueProvider;

import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpContextProvider extends RepositorySessionStateValueProvider<HttpContext> {

	protected String valueKey() {
		return HttpContext.class.getName();
	}

	@Override
	protected HttpContext createValue() {
		return new BasicHttpContext();
	}

}
