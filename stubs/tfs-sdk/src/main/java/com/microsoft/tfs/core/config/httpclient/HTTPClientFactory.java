/*
 * Stand-in for the TFS SDK's HTTPClientFactory (not served).
 */
package com.microsoft.tfs.core.config.httpclient;

public interface HTTPClientFactory {
}
