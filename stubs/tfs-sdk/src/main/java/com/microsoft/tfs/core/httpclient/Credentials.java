/*
 * Stand-in for the TFS SDK's Credentials (not served).
 */
package com.microsoft.tfs.core.httpclient;

public interface Credentials {
}
