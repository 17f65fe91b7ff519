/*
 * Stand-in for the TFS SDK's ConnectionInstanceData (not served).
 */
package com.microsoft.tfs.core.config;

public class ConnectionInstanceData {
}
