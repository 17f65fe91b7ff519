/*
 * Stand-in for the TFS SDK's ProjectCollection (not served).
 */
package com.microsoft.tfs.core.clients.workitem.project;

public class ProjectCollection {
}
