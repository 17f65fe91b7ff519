/*
 * Stand-in for the TFS SDK's TFSConfigurationServer (not served).
 */
package com.microsoft.tfs.core;

public class TFSConfigurationServer {
}
