/*
 * Stand-in for the TFS SDK's Workstation (not served).
 */
package com.microsoft.tfs.core.clients.versioncontrol;

public class Workstation {
}
