// Stand-in for oauth-httpclient4's HttpClient4: the OAuth client's requests sent with Apache HttpClient 4.
package net.oauth.client.httpclient4;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import net.oauth.http.HttpMessage;
import net.oauth.http.HttpResponseMessage;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

public class HttpClient4 implements net.oauth.http.HttpClient {
	private final HttpClientPool pool;

	public HttpClient4(HttpClientPool pool) {
		this.pool = pool;
	}

	/**
	 * The parameters map is ignored in this stub, unlike oauth-httpclient4, whose HttpClient4
	 * reads the redirect-following and connect and read timeout settings from it and applies them
	 * to the request.
	 */
	public HttpResponseMessage execute(HttpMessage request, Map<String, Object> parameters) throws IOException {
		String url = request.url.toExternalForm();
		HttpRequestBase httpRequest;
		if (POST.equalsIgnoreCase(request.method)) httpRequest = new HttpPost(url);
		else if (PUT.equalsIgnoreCase(request.method)) httpRequest = new HttpPut(url);
		else if (DELETE.equalsIgnoreCase(request.method)) httpRequest = new HttpDelete(url);
		else httpRequest = new HttpGet(url);
		for (Map.Entry<String, String> header : request.headers) {
			if (!header.getKey().equalsIgnoreCase(HttpMessage.CONTENT_LENGTH)) httpRequest.addHeader(header.getKey(), header.getValue());
		}
		InputStream body = request.getBody();
		if (body != null && httpRequest instanceof HttpEntityEnclosingRequestBase) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = body.read(buf)) > 0;) bytes.write(buf, 0, n);
			((HttpEntityEnclosingRequestBase) httpRequest).setEntity(new ByteArrayEntity(bytes.toByteArray()));
		}
		final HttpResponse response = pool.getHttpClient(request.url).execute(httpRequest);
		final byte[] content = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
		return new Response(request.method, request.url, response, content);
	}

	private static class Response extends HttpResponseMessage {
		private final int status;

		Response(String method, URL url, HttpResponse response, byte[] content) {
			super(method, url);
			this.status = response.getStatusLine().getStatusCode();
			for (Header h : response.getAllHeaders()) headers.add(new net.oauth.OAuth.Parameter(h.getName(), h.getValue()));
			this.body = new ByteArrayInputStream(content);
		}

		public int getStatusCode() {
			return status;
		}
	}
}
