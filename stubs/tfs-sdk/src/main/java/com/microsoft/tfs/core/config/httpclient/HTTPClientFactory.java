/*
 * Stand-in for the TFS SDK's HTTPClientFactory (not served).
 */
package com.microsoft.tfs.core.config.httpclient;

import com.microsoft.tfs.core.config.ConnectionInstanceData;
import com.microsoft.tfs.core.httpclient.HttpClient;

public interface HTTPClientFactory {

	HttpClient newHTTPClient(ConnectionInstanceData connectionInstanceData);
}
