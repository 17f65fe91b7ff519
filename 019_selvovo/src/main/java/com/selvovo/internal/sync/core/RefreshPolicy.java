package com.selvovo.internal.sync.core;

/**
 * Specifies the source repository and target repository refresh policy on which side the refresh will take place
 */
public enum RefreshPolicy {
    // Perform the refresh on the local server.
    Local,
    // Update both internal target repository and the external repository.
    Refresh;
}
