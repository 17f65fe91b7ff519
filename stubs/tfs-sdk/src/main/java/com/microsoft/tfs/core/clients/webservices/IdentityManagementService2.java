/*
 * Stand-in for the TFS SDK's IdentityManagementService2 (not served).
 */
package com.microsoft.tfs.core.clients.webservices;

public class IdentityManagementService2 {
}
