/*
 * Rewrites an entity's project attribute from a numeric project id to that project's GUID string.
 * migrate reads the old value and parses its id. It asks the work item client for the project with
 * that id and stores a copy of the old value with only the id replaced.
 */
package com.selvovo.connector.microsoft.tfs.migration;

import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;

public class TfsProjectFieldMigratorWithTee {

	private final TfsTeamProjectCollectionProvider tfs;

	public TfsProjectFieldMigratorWithTee(TfsTeamProjectCollectionProvider tfs) {
		this.tfs = tfs;
	}

	public void migrate(Entity oldEntity, MutableEntity migratedEntity) {
		ValueWithLabel oldProjectValue = oldEntity.getAttributeChecked(ArtifactFields.PROJECT);
		String guid = getProjectGuidFromIntegralId(oldProjectValue.getId());
		migratedEntity.setAttribute(ArtifactFields.PROJECT, createNewProjectValue(oldProjectValue, guid));
	}

	/**
	 * The stored id must be a decimal integer such as "42"; anything else makes Integer.parseInt
	 * throw NumberFormatException and stops the migration.
	 */
	private String getProjectGuidFromIntegralId(String projectId) {
		int id = Integer.parseInt(projectId);
		return getWorkItemClient().getProjects().getByID(id).getGUID().getGUIDString();
	}

	private WorkItemClient getWorkItemClient() {
		WorkItemClient client = tfs.get().getWorkItemClient();
		// The cache is refreshed on every call before the project lookup, so each migrate call
		// pays for one refresh.
		client.refreshCache();
		return client;
	}

	private ValueWithLabel createNewProjectValue(ValueWithLabel oldProjectValue, String guid) {
		// The label carries over through copy(); only the id is set to the GUID.
		return oldProjectValue.copy().id(guid).create();
	}
}
