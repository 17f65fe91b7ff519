/*
 * Stand-in for the TFS SDK's IdentityType (not served).
 */
package com.microsoft.tfs.core.clients.authorization;

public class IdentityType {
}
