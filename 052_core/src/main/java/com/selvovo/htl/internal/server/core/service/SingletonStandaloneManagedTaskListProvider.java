/*
 * Provides a single ManagedTaskList given as a bean property, opened once Spring has set
 * properties and closed through the base class on destroy. afterPropertiesSet fills in a default
 * data directory under the user's home when none is set, passes the connector registry, opens the
 * list, and adds a job factory if the list has none.
 */
package com.selvovo.htl.internal.server.core.service;

import java.io.File;
import java.util.Collections;

import org.eclipse.mylyn.internal.tasks.core.TaskJobFactory;
import org.springframework.beans.factory.InitializingBean;

public class SingletonStandaloneManagedTaskListProvider extends AbstractTaskServiceContextProvider implements
		InitializingBean {
	private ManagedTaskList managedTaskList;

	@Override
	public ManagedTaskList getTaskServiceContext() {
		return managedTaskList;
	}

	public void setManagedTaskList(ManagedTaskList managedTaskList) {
		this.managedTaskList = managedTaskList;
	}

	@Override
	protected void clearManagedTaskLists() {
		managedTaskList = null;
	}

	@Override
	protected Iterable<ManagedTaskList> getManagedTaskLists() {
		if (managedTaskList == null) {
			// After the list is cleared, close finds nothing to iterate.
			return Collections.emptyList();
		}
		return Collections.singletonList(managedTaskList);
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		if (managedTaskList == null) {
			throw new IllegalStateException("managedTaskList must be provided");
		}
		configure(managedTaskList);
		managedTaskList.open();

		// The factory is built only after open, because it takes the task list and managers that
		// open creates.
		if (managedTaskList.getJobFactory() == null) {
			managedTaskList.setJobFactory(new TaskJobFactory(managedTaskList.getTaskList(), managedTaskList
					.getTaskDataManager(), managedTaskList.getRepositoryManager(), managedTaskList.getRepositoryModel()));
		}
	}

	@Override
	protected void configure(ManagedTaskList managedTaskList) {
		if (managedTaskList.getDataLocation() == null) {

			File userHome = new File(System.getProperty("user.home"));
			final String osName = System.getProperty("os.name");

			String path = "";
			// A null os.name takes the Windows branch. On Linux the path becomes
			// .tasktop/workspace/.metadata/.mylyn under the home directory; on Windows,
			// AppData/Roaming/Tasktop/workspace//.metadata/.mylyn.
			if (osName != null && !osName.toLowerCase().contains("windows")) {
				path += ".tasktop/workspace";
			} else {
				path += "AppData/Roaming/Tasktop/workspace/";
			}
			path += "/.metadata/.mylyn";

			managedTaskList.setDataLocation(new File(userHome, path));
		}
		super.configure(managedTaskList);
	}

}
