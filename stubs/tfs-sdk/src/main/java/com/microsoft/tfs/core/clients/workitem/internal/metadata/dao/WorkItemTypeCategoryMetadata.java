/*
 * Stand-in for the TFS SDK's WorkItemTypeCategoryMetadata (not served).
 */
package com.microsoft.tfs.core.clients.workitem.internal.metadata.dao;

public class WorkItemTypeCategoryMetadata {
}
