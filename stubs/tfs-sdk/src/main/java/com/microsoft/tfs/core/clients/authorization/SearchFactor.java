/*
 * Stand-in for the TFS SDK's SearchFactor (not served).
 */
package com.microsoft.tfs.core.clients.authorization;

public class SearchFactor {
}
