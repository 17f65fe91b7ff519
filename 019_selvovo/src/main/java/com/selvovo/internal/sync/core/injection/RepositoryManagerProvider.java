/*
 * Supplies the Mylyn repository manager to Guice by delegating to a shared utility lookup;
 * SyncParentModule caches it as a singleton.
 */
package com.selvovo.internal.sync.core.injection;

import com.google.inject.Provider;
import com.selvovo.commons.core.util.TasktopCommonsUtil;

import org.eclipse.mylyn.tasks.core.IRepositoryManager;

public class RepositoryManagerProvider implements Provider<IRepositoryManager> {

	@Override
	public IRepositoryManager get() {
		return TasktopCommonsUtil.getRepositoryManager();
	}

}
