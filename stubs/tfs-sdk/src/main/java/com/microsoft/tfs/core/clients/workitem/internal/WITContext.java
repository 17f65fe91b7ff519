/*
 * Stand-in for the TFS SDK's WITContext (not served).
 */
package com.microsoft.tfs.core.clients.workitem.internal;

public class WITContext {
}
