/*
 * Stand-in for the TFS SDK's HttpState (not served).
 */
package com.microsoft.tfs.core.httpclient;

public class HttpState {
}
