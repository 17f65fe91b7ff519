/*
 * Stand-in for the TFS SDK's ServerURIProvider (not served).
 */
package com.microsoft.tfs.core.config.serveruri;

public interface ServerURIProvider {
}
