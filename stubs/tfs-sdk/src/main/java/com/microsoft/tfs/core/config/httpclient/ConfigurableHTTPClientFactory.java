/*
 * Stand-in for the TFS SDK's ConfigurableHTTPClientFactory (not served).
 */
package com.microsoft.tfs.core.config.httpclient;

public interface ConfigurableHTTPClientFactory {
}
