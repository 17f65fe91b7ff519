/*
 * Stand-in for the TFS SDK's ClientFactory (not served).
 */
package com.microsoft.tfs.core.config.client;

public interface ClientFactory {
}
