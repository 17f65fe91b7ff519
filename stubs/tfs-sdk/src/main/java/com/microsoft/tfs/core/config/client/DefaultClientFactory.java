/*
 * Stand-in for the TFS SDK's DefaultClientFactory (not served).
 */
package com.microsoft.tfs.core.config.client;

public class DefaultClientFactory implements ClientFactory {
}
