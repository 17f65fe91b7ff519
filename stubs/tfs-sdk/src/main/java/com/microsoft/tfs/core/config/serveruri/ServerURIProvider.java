/*
 * Stand-in for the TFS SDK's ServerURIProvider (not served).
 */
package com.microsoft.tfs.core.config.serveruri;

import java.net.URI;

public interface ServerURIProvider {

	URI getServerURI();
}
