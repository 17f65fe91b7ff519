/*
 * Stand-in for the TFS SDK's Identity (not served).
 */
package com.microsoft.tfs.core.clients.authorization;

public class Identity {
}
