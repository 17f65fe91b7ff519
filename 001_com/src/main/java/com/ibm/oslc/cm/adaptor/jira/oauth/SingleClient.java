/*
 * Adapts one HttpClient to the OAuth library's HttpClientPool interface by handing out the same
 * client for every server, so all OAuth requests share its connections and settings.
 */
package com.ibm.oslc.cm.adaptor.jira.oauth;

import java.io.IOException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import net.oauth.client.httpclient4.HttpClientPool;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ConnectTimeoutException;

public class SingleClient implements HttpClientPool {
    private final HttpClient client;

    SingleClient( HttpClient hClient) throws ConnectTimeoutException, IOException,
            NoSuchAlgorithmException, KeyManagementException {
        HttpClient client = hClient;
        this.client = client;
    }

    /**
     * The server argument is ignored.
     */
    @Override
    public HttpClient getHttpClient(URL server) {
        return this.client;
    }

}
