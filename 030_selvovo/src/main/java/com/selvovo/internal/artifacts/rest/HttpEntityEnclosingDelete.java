/*
 * A DELETE request that, unlike HttpDelete, can carry an entity body, because it extends the
 * entity-enclosing base and reports DELETE as its method.
 */
package com.selvovo.internal.artifacts.rest;

import java.net.URI;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpEntityEnclosingDelete extends HttpEntityEnclosingRequestBase {

	public HttpEntityEnclosingDelete(final URI uri) {
		super();
		setURI(uri);
	}

	@Override
	public String getMethod() {
		return HttpDelete.METHOD_NAME;
	}
}
