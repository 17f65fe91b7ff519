/*
 * Stand-in for the TFS SDK's DefaultServerURIProvider (not served).
 */
package com.microsoft.tfs.core.config.serveruri;

public class DefaultServerURIProvider {
}
