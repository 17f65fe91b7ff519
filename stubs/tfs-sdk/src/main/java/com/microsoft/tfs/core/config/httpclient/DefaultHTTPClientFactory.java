/*
 * Stand-in for the TFS SDK's DefaultHTTPClientFactory (not served).
 */
package com.microsoft.tfs.core.config.httpclient;

public class DefaultHTTPClientFactory {
}
