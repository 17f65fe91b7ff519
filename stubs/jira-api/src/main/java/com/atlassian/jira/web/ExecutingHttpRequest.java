// Stand-in for Jira's ExecutingHttpRequest (the request the current thread serves, set by the hosts filter); the Jira server is not served.
package com.atlassian.jira.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExecutingHttpRequest {
	private static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<HttpServletRequest>();

	public static HttpServletRequest get() {
		return REQUEST.get();
	}

	public static void set(HttpServletRequest request, HttpServletResponse response) {
		REQUEST.set(request);
	}

	public static void clear() {
		REQUEST.remove();
	}
}

