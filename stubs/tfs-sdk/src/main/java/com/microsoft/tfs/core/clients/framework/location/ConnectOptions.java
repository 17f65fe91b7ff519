/*
 * Stand-in for the TFS SDK's ConnectOptions (not served).
 */
package com.microsoft.tfs.core.clients.framework.location;

public enum ConnectOptions {
	NONE, INCLUDE_SERVICES;
}
