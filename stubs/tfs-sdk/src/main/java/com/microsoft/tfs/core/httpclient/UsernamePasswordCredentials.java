/*
 * Stand-in for the TFS SDK's UsernamePasswordCredentials (not served).
 */
package com.microsoft.tfs.core.httpclient;

public class UsernamePasswordCredentials {
}
