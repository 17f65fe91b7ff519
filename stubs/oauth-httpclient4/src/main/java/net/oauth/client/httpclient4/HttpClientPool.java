// Stand-in for oauth-httpclient4's HttpClientPool: hands out the Apache HttpClient for a server.
package net.oauth.client.httpclient4;

import java.net.URL;

import org.apache.http.client.HttpClient;

public interface HttpClientPool {
	HttpClient getHttpClient(URL server);
}
