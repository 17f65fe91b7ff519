/*
 * Stand-in for the TFS SDK's IdentitySearchFactor (not served).
 */
package com.microsoft.tfs.core.clients.webservices;

public class IdentitySearchFactor {
}
