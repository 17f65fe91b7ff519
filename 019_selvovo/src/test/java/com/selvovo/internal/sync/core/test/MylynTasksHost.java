package com.selvovo.internal.sync.core.test;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.mylyn.internal.tasks.core.RepositoryModel;
import org.eclipse.mylyn.internal.tasks.core.TaskActivityManager;
import org.eclipse.mylyn.internal.tasks.core.TaskJobFactory;
import org.eclipse.mylyn.internal.tasks.core.TaskList;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryManager;
import org.eclipse.mylyn.internal.tasks.core.data.SynchronizationManger;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataManager;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataStore;

import com.selvovo.internal.commons.core.TasktopCommonsCoreInternal;

/**
 * What the tasks UI host hands the commons core when the platform runs: Mylyn's task list, repositories and task data,
 * here built once for the tests.
 */
final class MylynTasksHost {

	private static TaskRepositoryManager repositoryManager;

	static synchronized TaskRepositoryManager install() throws Exception {
		if (repositoryManager == null) {
			repositoryManager = new TaskRepositoryManager();
			TaskList taskList = new TaskList();
			TaskActivityManager activityManager = new TaskActivityManager(repositoryManager, taskList);
			RepositoryModel repositoryModel = new RepositoryModel(taskList, repositoryManager);
			TaskDataManager taskDataManager = new TaskDataManager(new TaskDataStore(repositoryManager),
					repositoryManager, taskList, activityManager, new SynchronizationManger(repositoryModel));
			File dataDir = Files.createTempDirectory("mylyn").toFile();
			taskDataManager.setDataPath(dataDir.getAbsolutePath());
			TasktopCommonsCoreInternal.setRepositoryManager(repositoryManager);
			TasktopCommonsCoreInternal.setTaskList(taskList);
			TasktopCommonsCoreInternal.setTaskActivityManager(activityManager);
			TasktopCommonsCoreInternal.setRepositoryModel(repositoryModel);
			TasktopCommonsCoreInternal.setTaskDataManager(taskDataManager);
			TasktopCommonsCoreInternal.setTaskJobFactory(new TaskJobFactory(taskList, taskDataManager,
					repositoryManager, repositoryModel));
		}
		return repositoryManager;
	}

	private MylynTasksHost() {
	}
}
