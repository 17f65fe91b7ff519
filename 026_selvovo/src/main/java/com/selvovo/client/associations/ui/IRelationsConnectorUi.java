package com.selvovo.client.associations.ui;

import java.util.List;

import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * Interface for connectors wanting to provide there own relation providers
 * 
 */
public interface IRelationsConnectorUi {

	/**
	 * Returns a list of providers for the specific TaskData
	 */
	public List<AbstractCustomRelationsProvider> getRelationsProviders(TaskData taskData);

}
