/*
 * Builds a CommonHttpMethod over an HttpGet for the given URI string; it has no request body.
 */
package com.selvovo.mylyn.internal.commons.http;

import org.apache.http.client.methods.HttpGet;

import com.selvovo.mylyn.commons.http.CommonHttpMethod;

/**
 * A GET request.
 */
public class CommonGetMethod extends CommonHttpMethod {

	public CommonGetMethod(String uri) {
		super(new HttpGet(uri));
	}
}
