/*
 * Stand-in for Mylyn's HttpUtil (org.eclipse.mylyn.commons.repositories.http.core), which no registry serves:
 * releasing a response of Apache HttpClient 4.
 */
package org.eclipse.mylyn.commons.repositories.http.core;

import java.io.IOException;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.eclipse.core.runtime.IProgressMonitor;

public class HttpUtil {

	/**
	 * Consumes the response body so its connection returns to the pool; a request whose body can't be read is
	 * aborted instead.
	 */
	public static void release(HttpRequest request, HttpResponse response, IProgressMonitor monitor) {
		if (response != null && response.getEntity() != null) {
			try {
				EntityUtils.consume(response.getEntity());
			} catch (IOException e) {
				if (request instanceof HttpUriRequest) {
					((HttpUriRequest) request).abort();
				}
			}
		}
	}
}
