package com.selvovo.artifacts.rest;

import com.selvovo.artifacts.authentication.AuthenticationInterceptor;

/**
 * Abstract base with empty request and response hooks; subclasses override only the hooks they
 * need.
 */
public abstract class RestCallInterceptor implements AuthenticationInterceptor {
	public void interceptRequest(RestRequest request) {
	}

	public void interceptResponse(RestRequest request, RestResponse<?> response) {
	}
}
