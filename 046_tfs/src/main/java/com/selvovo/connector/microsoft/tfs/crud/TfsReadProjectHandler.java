/*
 * Resolves the TFS Project that an entity refers to. The project GUID is read from the entity,
 * then looked up in the work item client's project list; an unknown GUID is an error rather than a
 * null result.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.microsoft.tfs.core.clients.workitem.project.Project;
import com.microsoft.tfs.core.clients.workitem.project.ProjectCollection;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.text.MessageFormat;

/**
 * Load TFS Projects.
 */
public class TfsReadProjectHandler {
    private final WorkItemClient client;

    public TfsReadProjectHandler(WorkItemClient client) {
        this.client = client;
    }

    public Project getProjectChecked(Entity entity) {
        String projectGuid = getProjectIdChecked(entity);

        return getProjectByGUID(projectGuid, client.getProjects(), entity);
    }

    /**
     * Linear scan comparing GUID strings exactly; with no match it throws IllegalArgumentException
     * naming both the entity and the GUID, so callers never receive null.
     */
    private Project getProjectByGUID(String guid, ProjectCollection projects, Entity entity) {
        Project[] projectArray = projects.getProjects();
        for (Project project : projectArray) {
            if (guid.equals(project.getGUID().getGUIDString())) {
                return project;
            }
        }
        throw new IllegalArgumentException(MessageFormat.format("Entity ''{0}'' references an unknown project ''{1}''.",
                entity, guid));
    }

    /**
     * Prefers the standard PROJECT field when the entity's schema declares it, and falls back to
     * the project stored on the artifact handle otherwise; either value's ID is the GUID string.
     */
    public static String getProjectIdChecked(Entity context) {
        if (context.getSchema().hasField(ArtifactFields.PROJECT)) {
            return context.getAttributeChecked(ArtifactFields.PROJECT).getId();
        } else {
            return context.getAttributeChecked(TfsFieldTemplates.ARTIFACT_HANDLE_PROJECT).getId();
        }
    }
}
