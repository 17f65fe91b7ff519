/*
 * Stand-in for the TFS SDK's AuthScope (not served).
 */
package com.microsoft.tfs.core.httpclient.auth;

public class AuthScope {
}
