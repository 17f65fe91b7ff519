/*
 * Loads a TFS work item by its numeric ID, from an entity or directly, and turns a missing work
 * item into ArtifactNotFoundException instead of returning null.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.text.MessageFormat;

public class TfsReadWorkItemHandler {
    private final WorkItemClient client;

    public TfsReadWorkItemHandler(WorkItemClient client) {
        this.client = client;
    }

    public WorkItem getWorkItemChecked(Entity entity) {
        // The ID attribute is narrowed with intValue, the type the work item client's lookup
        // takes.
        int workItemId = entity.getAttributeChecked(TfsFieldTemplates.ID).intValue();
        return getWorkItemChecked(workItemId);
    }

    public WorkItem getWorkItemChecked(int workItemId) {
        WorkItem workItem = client.getWorkItemByID(workItemId);
        if (workItem == null) {
            // The {0,number,#} pattern prints the ID without grouping, so 12345 appears as
            // "12345", not "12,345".
            throw new ArtifactNotFoundException(MessageFormat.format("Work Item ''{0,number,#}'' does not exist",
                    workItemId));
        }
        return workItem;
    }
}
