/*
 * Stand-in for the TFS SDK's GroupSecurityClient (not served).
 */
package com.microsoft.tfs.core.clients.groupsecurity;

public class GroupSecurityClient {
}
