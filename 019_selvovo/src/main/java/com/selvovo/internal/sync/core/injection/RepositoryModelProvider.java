/*
 * Supplies the Mylyn repository model to Guice from a shared utility lookup; SyncParentModule
 * binds it in singleton scope.
 */
package com.selvovo.internal.sync.core.injection;

import com.google.inject.Provider;
import com.selvovo.commons.core.util.TasktopCommonsUtil;

import org.eclipse.mylyn.tasks.core.IRepositoryModel;

public class RepositoryModelProvider implements Provider<IRepositoryModel> {

	@Override
	public IRepositoryModel get() {
		return TasktopCommonsUtil.getRepositoryModel();
	}

}
