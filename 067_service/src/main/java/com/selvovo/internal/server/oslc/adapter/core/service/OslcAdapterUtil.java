/*
 * Keeps OSLC enablement as a "com.selvovo.server.oslc.enabled" flag string, stored as a property
 * on task repositories and as an attribute on repository queries. All task-list and repository
 * lookups go through one replaceable static context provider. Enabling a query also writes the
 * shared sync interval into its sync attribute, and disabling clears it. Every write is followed
 * by a change notification so task-list listeners see it. The provider, the excluded URL list and
 * the interval are static state shared by every caller, so setTaskListContextProvider must run
 * before the other methods if the embedded default is not wanted.
 */
package com.selvovo.internal.server.oslc.adapter.core.service;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.server.oslc.adapter.core.service.context.EmbeddedTaskListContextProvider;
import com.selvovo.internal.server.oslc.adapter.core.service.context.TaskListContextProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.internal.tasks.core.ITaskListRunnable;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class OslcAdapterUtil {
	/**
	 * Starts as the embedded provider, and each method asks it afresh for the task-list context,
	 * so a replacement set later takes effect on the next call.
	 */
	private static TaskListContextProvider taskListContextProvider = new EmbeddedTaskListContextProvider();
	/**
	 * Compared case-insensitively by isExcludedRepository; the list is public and mutable, so
	 * additions change every exclusion check.
	 */
	public static final List<String> EXCLUDED_REPOSITORY_URLS;
	/**
	 * Written as a string into a query's sync interval attribute whenever a query is enabled; it
	 * starts at 60000 and is replaced by setAndUpdateAllQuerySyncIntervals.
	 */
	private static Long OSLC_QUERY_SYNC_INTERVAL;

	static {
		EXCLUDED_REPOSITORY_URLS = new ArrayList<String>();
		EXCLUDED_REPOSITORY_URLS.add("local");
		EXCLUDED_REPOSITORY_URLS.add("https://vendor.example/bugs");
		EXCLUDED_REPOSITORY_URLS.add("https://live.vendor.example/bugs");
		EXCLUDED_REPOSITORY_URLS.add("https://live.vendor.example/ia/bugs");
		EXCLUDED_REPOSITORY_URLS.add("https://live.vendor.example/enterprise/bugs");
		OSLC_QUERY_SYNC_INTERVAL = 60000L;
	}

	/**
	 * Writes the two query attributes in separate task-list runs, then notifies listeners once.
	 * For example, true with interval 60000 gives "true" and "60000", while false gives "false"
	 * and a null interval. A CoreException is logged, not rethrown.
	 */
	public static void setOslcEnabled(final RepositoryQuery query, final boolean isEnabled) {
		try {
			// Assert.isNotNull throws a runtime AssertionFailedException, which the CoreException
			// catch below does not handle.
			Assert.isNotNull(query);
			taskListContextProvider.getTaskListContext().getTaskList().run(new ITaskListRunnable() {

				@Override
				public void execute(IProgressMonitor monitor) throws CoreException {
					query.setAttribute("com.selvovo.server.oslc.enabled", Boolean.toString(isEnabled));
				}
			});
			// Read into a final local so the anonymous runnable can capture the interval as it is
			// at this moment.
			final String updateInterval = isEnabled ? Long.toString(OSLC_QUERY_SYNC_INTERVAL) : null;
			taskListContextProvider.getTaskListContext().getTaskList().run(new ITaskListRunnable() {

				@Override
				public void execute(IProgressMonitor monitor) throws CoreException {
					query.setAttribute("com.selvovo.server.sync.interval", updateInterval);
				}
			});
			// Sent after both attributes are set, so a listener never sees the flag without the
			// matching interval.
			taskListContextProvider.getTaskListContext().getTaskList().notifyElementsChanged(Collections.singleton(query));
		} catch (CoreException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.server.oslc.adapter.core.service",
					e.getMessage(), e));
		}
	}

	/**
	 * Stores the new interval, then re-enables every already-enabled query of every enabled
	 * repository, so each rewrites its sync attribute with the new value and fires its own change
	 * notification.
	 */
	public static void setAndUpdateAllQuerySyncIntervals(Long queryUpdateInterval) {
		OSLC_QUERY_SYNC_INTERVAL = queryUpdateInterval;
		Collection<TaskRepository> oslcEnabledRepositories = OslcAdapterUtil.getAllOslcEnabledRepositories();
		for (TaskRepository repository : oslcEnabledRepositories) {
			Collection<RepositoryQuery> oslcEnabledQueries = OslcAdapterUtil.getOslcEnabledQueries(repository);
			for (RepositoryQuery query : oslcEnabledQueries) {
				OslcAdapterUtil.setOslcEnabled(query, true);
			}
		}
	}

	/**
	 * Whatever isEnabled is, each query of this repository that is currently OSLC-enabled is
	 * switched to disabled after the repository flag is written.
	 */
	public static void setOslcEnabled(TaskRepository repository, boolean isEnabled) {
		Assert.isNotNull(repository);
		repository.setProperty("com.selvovo.server.oslc.enabled", Boolean.toString(isEnabled));
		Collection<RepositoryQuery> queries = getOslcEnabledQueries(repository);
		for (RepositoryQuery query : queries) {
			setOslcEnabled(query, false);
		}
	}

	public static boolean isOslcEnabled(TaskRepository repository) {
		// The URL is matched exactly against "local" and case-insensitively against the excluded
		// list; either match returns false regardless of the stored property.
		if ("local".equals(repository.getUrl()) || isExcludedRepository(repository.getUrl())) {
			return false;
		}
		String property = repository.getProperty("com.selvovo.server.oslc.enabled");
		// Boolean.valueOf yields true only for "true" in any case, so a missing (null) or other
		// value counts as disabled.
		if (Boolean.valueOf(property)) {
			return true;
		}
		return false;
	}

	public static Collection<TaskRepository> getAllOslcEnabledRepositories() {
		List<TaskRepository> enabledRepositories = new ArrayList<TaskRepository>();
		// If the context or its repository manager is missing, the empty list is returned instead
		// of failing.
		if (taskListContextProvider.getTaskListContext() != null
				&& taskListContextProvider.getTaskListContext().getRepositoryManager() != null) {

			List<TaskRepository> allRepositories = taskListContextProvider.getTaskListContext().getRepositoryManager()
					.getAllRepositories();
			for (TaskRepository repository : allRepositories) {
				if (isOslcEnabled(repository)) {
					enabledRepositories.add(repository);
				}
			}
			return enabledRepositories;
		}
		return enabledRepositories;
	}

	public static boolean isOslcEnabled(RepositoryQuery query) {
		String property = query.getAttribute("com.selvovo.server.oslc.enabled");
		if (Boolean.valueOf(property)) {
			return true;
		}
		return false;
	}

	/**
	 * A query is kept only when its repository URL equals this repository's URL exactly and its
	 * own flag is enabled; the repository's flag is not checked.
	 */
	public static Collection<RepositoryQuery> getOslcEnabledQueries(TaskRepository repository) {
		List<RepositoryQuery> enabledQueries = new ArrayList<RepositoryQuery>();
		String repositoryUrl = repository.getRepositoryUrl();
		Set<RepositoryQuery> queries = taskListContextProvider.getTaskListContext().getTaskList().getQueries();
		for (RepositoryQuery query : queries) {
			if (query.getRepositoryUrl().equals(repositoryUrl) && isOslcEnabled(query)) {
				enabledQueries.add(query);
			}
		}
		return enabledQueries;
	}

	/**
	 * Checks whether the given url is one of EXCLUDED_REPOSITORY_URLS (ignoring case).
	 */
	private static boolean isExcludedRepository(String repositoryUrl) {
		for (String excludedRepositoryUrl : EXCLUDED_REPOSITORY_URLS) {
			if (excludedRepositoryUrl.equalsIgnoreCase(repositoryUrl)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * With filterAlreadyEnabled true, only repositories not yet enabled are returned; with false,
	 * every repository is returned. In both cases, repositories with a null, empty or excluded URL
	 * are skipped. For example, an enabled repository appears only when the filter is false.
	 */
	public static Collection<TaskRepository> getValidOslcRepositories(boolean filterAlreadyEnabled) {
		List<TaskRepository> enabledRepositories = new ArrayList<TaskRepository>();
		List<TaskRepository> allRepositories = taskListContextProvider.getTaskListContext().getRepositoryManager()
				.getAllRepositories();
		for (TaskRepository repository : allRepositories) {
			String repositoryUrl = repository.getRepositoryUrl();
			if (repositoryUrl == null || repositoryUrl.length() == 0 || isExcludedRepository(repositoryUrl)) {
				continue;
			}

			if (!isOslcEnabled(repository) || !filterAlreadyEnabled) {
				enabledRepositories.add(repository);
			}
		}
		return enabledRepositories;
	}

	/**
	 * Same filter as getValidOslcRepositories, applied to queries whose repository URL equals this
	 * repository's URL exactly.
	 */
	public static Collection<RepositoryQuery> getValidOslcQueries(TaskRepository repository, boolean filterAlreadyEnabled) {
		List<RepositoryQuery> enabledQueries = new ArrayList<RepositoryQuery>();
		String repositoryUrl = repository.getRepositoryUrl();
		Set<RepositoryQuery> queries = taskListContextProvider.getTaskListContext().getTaskList().getQueries();
		for (RepositoryQuery query : queries) {
			if (query.getRepositoryUrl().equals(repositoryUrl) && (!isOslcEnabled(query) || !filterAlreadyEnabled)) {
				enabledQueries.add(query);
			}
		}
		return enabledQueries;
	}

	/**
	 * Replaces the shared provider for all later static calls in this class.
	 */
	public static void setTaskListContextProvider(TaskListContextProvider taskListContextProvider) {
		OslcAdapterUtil.taskListContextProvider = taskListContextProvider;
	}

}
