package com.selvovo.sync.core.migration.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.base.Optional;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.sync.core.migration.sdk.UpgradableConnector.TaskDataChange;
import com.selvovo.sync.core.persistence.Scope;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.commons.core.CoreUtil;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.eclipse.mylyn.tasks.core.sync.ISynchronizationSession;
import org.junit.Test;

public class RewriteTaskUrlAndIdTest {

	/** A connector whose task URLs are the repository URL, a path and the task id. */
	static RepositoryConnectorAdapter connector(final String kind, final String path) {
		return new RepositoryConnectorAdapter(new AbstractRepositoryConnector() {
			public String getConnectorKind() {
				return kind;
			}

			public String getTaskUrl(String repositoryUrl, String taskId) {
				return repositoryUrl + path + taskId;
			}

			public String getRepositoryUrlFromTaskUrl(String taskUrl) {
				int i = taskUrl.indexOf(path);
				return i < 0 ? null : taskUrl.substring(0, i);
			}

			public String getTaskIdFromTaskUrl(String taskUrl) {
				int i = taskUrl.indexOf(path);
				return i < 0 ? null : taskUrl.substring(i + path.length());
			}

			public boolean canCreateNewTask(TaskRepository repository) {
				return false;
			}

			public boolean canCreateTaskFromKey(TaskRepository repository) {
				return false;
			}

			public String getLabel() {
				return kind;
			}

			public TaskData getTaskData(TaskRepository repository, String taskId, IProgressMonitor monitor) {
				return null;
			}

			public boolean hasTaskChanged(TaskRepository repository, ITask task, TaskData taskData) {
				return false;
			}

			public IStatus performQuery(TaskRepository repository, IRepositoryQuery query, TaskDataCollector collector,
					ISynchronizationSession session, IProgressMonitor monitor) {
				return null;
			}

			public void updateRepositoryConfiguration(TaskRepository repository, IProgressMonitor monitor) {
			}

			public void updateTaskFromTaskData(TaskRepository repository, ITask task, TaskData taskData) {
			}
		});
	}

	@Test
	public void jira() {
		JiraUpgradableConnector jira = new JiraUpgradableConnector(connector("jira", "/browse/"),
				connector("com.selvovo.connector.atlassian.jira", "/item/"));
		TaskRepository old = new TaskRepository("jira", "http://jira");

		// the id is kept, the URL is the new connector's
		TaskDataChange kept = jira.rewriteTaskUrlAndId("http://jira/browse/P-1", "P-1", Optional.<Scope> absent(),
				old, Optional.<TaskRepository> absent()).get();
		assertEquals("http://jira/item/P-1", kept.newUrl.get());
		assertFalse(kept.newId.isPresent());
		// a missing id is read from the old URL
		assertEquals("P-2", jira.rewriteTaskUrlAndId("http://jira/browse/P-2", null, Optional.<Scope> absent(), old,
				Optional.<TaskRepository> absent()).get().newId.get());
		// tasks of another repository stay as they are
		assertFalse(jira.rewriteTaskUrlAndId("http://other/browse/P-3", "P-3", Optional.<Scope> absent(), old,
				Optional.<TaskRepository> absent()).isPresent());
	}

	@Test
	public void repositoryUrls() {
		RepositoryConnectorAdapter any = connector("any", "/t/");
		// HP ALM: the domain and project leave the URL; two projects of one server are one new repository
		HpAlmUpgradableConnector alm = new HpAlmUpgradableConnector(any, any);
		assertEquals("http://alm", alm.rewriteRepositoryUrl("http://alm;D;P").get());
		assertTrue(alm.shouldMigrateRepositoryUrl("http://alm;D;P", "http://alm;D;Q"));
		assertEquals("Requirement", alm.rewriteItemType("REQ:Functional").get());
		// TFS: the collection leaves the URL
		assertEquals("http://tfs:8080/tfs",
				new TfsUpgradableConnector(any, any).rewriteRepositoryUrl("http://tfs:8080/tfs/Coll").get());
		// RTC: trailing slashes go; a URL without one is not rewritten, so it matches only itself
		RtcUpgradableConnector rtc = new RtcUpgradableConnector(any, any);
		assertEquals("http://rtc/ccm", rtc.rewriteRepositoryUrl("http://rtc/ccm//").get());
		assertFalse(rtc.shouldMigrateRepositoryUrl("http://rtc/ccm/", "http://rtc/ccm"));
		// TFS: a task of another collection on the same server is left to its own repository
		assertFalse(new TfsUpgradableConnector(any, any).rewriteTaskUrlAndId("http://tfs:8080/tfs/CollB/t/42", "42",
				Optional.<Scope> absent(), new TaskRepository("old", "http://tfs:8080/tfs/CollA"),
				Optional.of(new TaskRepository("sdk", "http://tfs:8080/tfs"))).isPresent());
	}

	@Test
	public void taskHandles() {
		RepositoryConnectorAdapter old = connector("old", "/t/");
		RepositoryConnectorAdapter sdk = connector("sdk", "/item/");
		TaskRepository repository = new TaskRepository("old", "http://r");
		Optional<TaskRepository> none = Optional.absent();
		// Clarity PPM: the number after the dot, as a task handle; an id of another form is left
		ClarityPpmUpgradableConnector ppm = new ClarityPpmUpgradableConnector(old, sdk);
		TaskDataChange task = ppm.rewriteTaskUrlAndId("http://r/t/12.345", null, Optional.<Scope> absent(), repository,
				none).get();
		assertEquals("[\"task\",345]", CoreUtil.decode(task.newId.get()));
		assertEquals("http://r/item/" + task.newId.get(), task.newUrl.get());
		assertFalse(ppm.rewriteTaskUrlAndId("http://r/t/345", null, Optional.<Scope> absent(), repository, none)
				.isPresent());
		// RRC: every task is a requirement
		assertEquals("[\"requirement\",\"123\"]", CoreUtil.decode(new RrcUpgradableConnector(old, sdk)
				.rewriteTaskUrlAndId("http://r/t/123", null, Optional.<Scope> absent(), repository, none).get().newId.get()));
		// SBM: the item type comes from the mapping's scope
		Scope scope = new Scope();
		scope.addField(RepositoryConnectorAdapter.ITEM_TYPE_FIELD_ID.getId(), "T1");
		assertEquals("[\"T1\",\"42\"]", CoreUtil.decode(new SbmUpgradableConnector(old, sdk)
				.rewriteTaskUrlAndId("http://r/t/42", "42", Optional.of(scope), repository, none).get().newId.get()));
	}
}
