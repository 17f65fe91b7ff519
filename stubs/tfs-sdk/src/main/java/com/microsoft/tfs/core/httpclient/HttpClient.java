/*
 * Stand-in for the TFS SDK's HttpClient (not served).
 */
package com.microsoft.tfs.core.httpclient;

public class HttpClient {
}
