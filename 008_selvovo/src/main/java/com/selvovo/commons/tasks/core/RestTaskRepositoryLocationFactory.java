package com.selvovo.commons.tasks.core;

import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.TaskRepositoryLocationFactory;

/**
 * Enables use of Basic authentication with repositories that use REST interfaces.
 * 
 */
public class RestTaskRepositoryLocationFactory extends TaskRepositoryLocationFactory {

	@Override
	public AbstractWebLocation createWebLocation(TaskRepository taskRepository) {
		// Every call creates a new location bound to the given repository.
		return new RestTaskRepositoryLocation(taskRepository);
	}

}
