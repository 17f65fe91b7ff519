/*
 * Overrides the inherited createWebLocation so each web location made by this factory is a
 * RestTaskRepositoryLocationUi wrapping the given task repository.
 */
package com.selvovo.commons.tasks.ui;

import com.selvovo.commons.tasks.core.RestTaskRepositoryLocationFactory;

import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class RestTaskRepositoryLocationUiFactory extends RestTaskRepositoryLocationFactory {

	@Override
	public AbstractWebLocation createWebLocation(TaskRepository repository) {
		return new RestTaskRepositoryLocationUi(repository);
	}
}
