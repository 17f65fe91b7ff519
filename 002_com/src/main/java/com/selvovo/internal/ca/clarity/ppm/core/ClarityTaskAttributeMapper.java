/*
 * Supplies Mylyn with the allowed values of a task attribute, preferring options from the Clarity
 * repository configuration. It falls back to Mylyn's default handling when the configuration has
 * none for that attribute id.
 */
package com.selvovo.internal.ca.clarity.ppm.core;

import com.selvovo.internal.ca.clarity.ppm.core.client.ClarityClient;
import com.selvovo.internal.ca.clarity.ppm.core.client.ClarityClientManager;
import com.selvovo.internal.ca.clarity.ppm.core.config.ClarityRepositoryConfiguration;

import java.util.Map;

import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;

public class ClarityTaskAttributeMapper extends TaskAttributeMapper {

	public ClarityTaskAttributeMapper(TaskRepository taskRepository) {
		super(taskRepository);
	}

	@Override
	public Map<String, String> getOptions(TaskAttribute attribute) {
		ClarityRepositoryConfiguration config = getRepositoryConfiguration();

		// A null map means the configuration defines no options for this id. An empty but non-null
		// map is still returned as is.
		Map<String, String> options = config.getAttributeOptions(attribute.getId());
		if (options != null) {
			return options;
		}

		return super.getOptions(attribute);
	}

	private ClarityRepositoryConfiguration getRepositoryConfiguration() {
		// The configuration is looked up on each call through the connector registered in
		// ClarityCorePlugin, so that connector must already be constructed.
		ClarityClientManager clientManager = ClarityCorePlugin.getRepositoryConnector().getClientManager();
		ClarityClient client = clientManager.getClient(getTaskRepository());
		return client.getRepositoryConfiguration();
	}
}
