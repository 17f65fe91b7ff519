/*
 * Stand-in for the TFS SDK's Project (not served).
 */
package com.microsoft.tfs.core.clients.workitem.project;

public class Project {
}
