/*
 * Stand-in for the TFS SDK's HostConfiguration (not served).
 */
package com.microsoft.tfs.core.httpclient;

public class HostConfiguration {
}
