/*
 * Stand-in for the TFS SDK's HttpConnectionManager (not served).
 */
package com.microsoft.tfs.core.httpclient;

public class HttpConnectionManager {
}
