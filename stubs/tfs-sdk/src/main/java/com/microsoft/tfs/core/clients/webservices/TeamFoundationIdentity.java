/*
 * Stand-in for the TFS SDK's TeamFoundationIdentity (not served).
 */
package com.microsoft.tfs.core.clients.webservices;

public class TeamFoundationIdentity {
}
