/*
 * Finds the TFS project an entity refers to. The project ID is read from the entity through
 * TfsSchema and looked up in the client's project collection. If no project has that ID, Guava's
 * checkNotNull throws a NullPointerException naming the entity and the ID.
 */
package com.selvovo.connector.microsoft.tfs;

import com.google.common.base.Preconditions;
import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.microsoft.tfs.core.clients.workitem.project.Project;
import com.selvovo.artifacts.Entity;
import com.selvovo.connector.microsoft.tfs.schema.TfsSchema;

import java.text.MessageFormat;

public class TfsReadProjectHandler {
	private final WorkItemClient client;

	public TfsReadProjectHandler(WorkItemClient client) {
		this.client = client;
	}
	
	public Project getProjectChecked(Entity entity) {
		int projectId = TfsSchema.getProjectIdChecked(entity);

		Project project = client.getProjects().getByID(projectId);
		return Preconditions.checkNotNull(project, MessageFormat.format(
				"Entity ''{0}'' references an unknown project ''{1}''.", entity, projectId));
	}
}
