/*
 * Pairs a repository schema with the task count recorded when it was cached, and renders it as a
 * localized label built from the repository URL and scope.
 */
package com.selvovo.internal.sync.studio.ui.wizards.quickstart.cache;

import com.selvovo.internal.sync.core.schema.RepositorySchema;
import com.selvovo.internal.sync.studio.ui.wizards.quickstart.Messages;

import org.eclipse.osgi.util.NLS;

public class SchemaCacheEntry {

	private int taskCount;
	private RepositorySchema schema;

	public int getTaskCount() {
		return taskCount;
	}

	public void setTaskCount(int taskCount) {
		this.taskCount = taskCount;
	}

	public RepositorySchema getSchema() {
		return schema;
	}

	public void setSchema(RepositorySchema schema) {
		this.schema = schema;
	}

	@Override
	public String toString() {
		// Needs setSchema to have been called first.
		return NLS.bind(Messages.RepositoryScopePart_SchemaEntry, schema.getRepositoryUrl(), schema.getScope());
	}
}
