/*
 * Builds a CommonHttpMethod over an HttpPost, so setRequestEntity can attach a body to it.
 */
package com.selvovo.mylyn.internal.commons.http;

import org.apache.http.client.methods.HttpPost;

import com.selvovo.mylyn.commons.http.CommonHttpMethod;

/**
 * A POST request.
 */
public class CommonPostMethod extends CommonHttpMethod {

	public CommonPostMethod(String uri) {
		super(new HttpPost(uri));
	}
}
