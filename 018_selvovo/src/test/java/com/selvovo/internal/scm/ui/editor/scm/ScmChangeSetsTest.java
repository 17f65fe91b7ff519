/*
 * Tests the Subclipse, Subversive and TFS repository handlers. Each handler lists the repositories
 * known to its client's global registry and searches their history for change sets whose message
 * mentions a task's URL. registerTracker makes Mylyn aware of a qc repository and connector, so
 * the task URL can be resolved, and registers the Subclipse log entry adapter factory. Each test
 * commits to a repository, registers it in the client's registry, then queries the handler with
 * the task built by createTask. The registries are global, so registrations made by one test stay
 * visible to later ones in the same JVM.
 */
package com.selvovo.internal.scm.ui.editor.scm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.microsoft.tfs.client.common.server.TFSServer;
import com.microsoft.tfs.client.eclipse.TFSEclipseClientPlugin;
import com.microsoft.tfs.core.TFSTeamProjectCollection;
import com.microsoft.tfs.core.clients.versioncontrol.VersionControlClient;
import com.selvovo.internal.scm.ui.editor.scm.subclipse.SubclipseRepositoryHandler;
import com.selvovo.internal.scm.ui.editor.scm.subversive.SubversiveRepositoryHandler;
import com.selvovo.internal.scm.ui.editor.scm.tfs.TfsRepositoryHandler;
import com.selvovo.scm.ui.editor.scm.ChangeSetLogEntry;
import com.selvovo.scm.ui.editor.scm.ScmRepository;
import com.selvovo.scm.ui.editor.scm.ScmRepositoryManager.ReturnPolicy;

import java.net.URI;
import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.eclipse.mylyn.tasks.core.sync.ISynchronizationSession;
import org.eclipse.team.svn.core.svnstorage.SVNRemoteStorage;
import org.junit.BeforeClass;
import org.junit.Test;
import org.tigris.subversion.subclipse.core.SVNRepositoryLocation;
import org.tigris.subversion.subclipse.core.history.ILogEntry;
import org.tigris.subversion.subclipse.mylyn.LogEntryAdapterFactory;
import org.tigris.subversion.subclipse.ui.SVNUIPlugin;

/**
 * The SCM handlers against the in-memory stand-ins of the SVN and TFS clients.
 */
public class ScmChangeSetsTest {

	private static final String TASK_URL = "http://localhost/qc/defects/7";

	/** Mylyn's view of the tracker: task URLs are the repository URL, "/defects/" and the id. */
	public static class Connector extends AbstractRepositoryConnector {
		@Override
		public boolean canCreateNewTask(TaskRepository repository) {
			// The connector only maps URLs; it cannot create tasks either way.
			return false;
		}

		@Override
		public boolean canCreateTaskFromKey(TaskRepository repository) {
			return false;
		}

		@Override
		public String getConnectorKind() {
			return "qc";
		}

		@Override
		public String getLabel() {
			return "qc";
		}

		@Override
		public String getRepositoryUrlFromTaskUrl(String taskUrl) {
			return taskUrl.substring(0, taskUrl.indexOf("/defects/"));
		}

		@Override
		public TaskData getTaskData(TaskRepository repository, String taskId, IProgressMonitor monitor) {
			// Answers null, so no task data is ever fetched through this connector.
			return null;
		}

		@Override
		public String getTaskIdFromTaskUrl(String taskUrl) {
			// 9 is the length of /defects/, so TASK_URL gives 7; URLs without the marker give
			// null.
			return taskUrl.contains("/defects/") ? taskUrl.substring(taskUrl.indexOf("/defects/") + 9) : null;
		}

		@Override
		public String getTaskUrl(String repositoryUrl, String taskId) {
			return repositoryUrl + "/defects/" + taskId;
		}

		@Override
		public boolean hasTaskChanged(TaskRepository repository, ITask task, TaskData taskData) {
			return false;
		}

		@Override
		public IStatus performQuery(TaskRepository repository, IRepositoryQuery query, TaskDataCollector collector,
				ISynchronizationSession session, IProgressMonitor monitor) {
			// Queries succeed but collect no tasks.
			return Status.OK_STATUS;
		}

		@Override
		public void updateRepositoryConfiguration(TaskRepository repository, IProgressMonitor monitor) {
		}

		@Override
		public void updateTaskFromTaskData(TaskRepository repository, ITask task, TaskData taskData) {
		}
	}

	/**
	 * Public and static so RepositoryComboPartTest can call it directly in its own setup.
	 */
	@BeforeClass
	public static void registerTracker() {
		// on the class path the adapter factory of Subclipse's Mylyn integration is registered by hand
		AdapterManager.getDefault().registerAdapters(new LogEntryAdapterFactory(), ILogEntry.class);
		// The connector's kind qc matches the repository's kind, so Mylyn can pair the two.
		TasksUiPlugin.getRepositoryManager().addRepositoryConnector(new Connector());
		TasksUiPlugin.getRepositoryManager().addRepository(new TaskRepository("qc", "http://localhost/qc"));
	}

	@Test
	public void subclipseLastChangeSetsMentioningTask() throws Exception {
		SVNRepositoryLocation location = new SVNRepositoryLocation("svn://localhost/repo/trunk", "svn://localhost/repo",
				"repo");
		// This becomes revision 1, the only one mentioning defect 7; revision 2 mentions defect 8.
		location.commit("ann", "Fixes " + TASK_URL, "/trunk/a.java", "M");
		location.commit("bob", "Refs http://localhost/qc/defects/8", "/trunk/b.java", "A");
		SVNUIPlugin.getPlugin().getRepositoryManager().addRepositoryLocation(location);
		SubclipseRepositoryHandler handler = new SubclipseRepositoryHandler();
		// The handler reports the location's root, the second constructor argument, separately
		// from its URL.
		ScmRepository repository = handler.getRepositories(new NullProgressMonitor()).iterator().next();
		assertEquals("svn://localhost/repo", repository.getRepositoryRoot());

		// The default overload finds only revision 1.
		Set<ChangeSetLogEntry> found = handler.getLastChangeSets(createTask(), repository.getRepositoryUrl(),
				new NullProgressMonitor());
		ChangeSetLogEntry entry = found.iterator().next();
		assertEquals(1, found.size());
		assertEquals("1", entry.getRevision());
		assertEquals(Arrays.asList("/trunk/a.java - M"), entry.getChangedFileInformation());
		// The change set URL is the location URL, then /!svn/bc/, then the revision.
		assertEquals("svn://localhost/repo/trunk/!svn/bc/1", entry.getChangesetUrl());
		// only the newest change set is looked at
		assertEquals(0, handler.getLastChangeSets(createTask(), repository.getRepositoryUrl(), 1, ReturnPolicy.ALL,
				new NullProgressMonitor()).size());
		// A URL with no registered location gives an empty set, not an exception.
		assertEquals(0, handler.getLastChangeSets(createTask(), "svn://localhost/other", new NullProgressMonitor())
				.size());
	}

	@Test
	public void subversiveLastChangeSetsMentioningTask() throws Exception {
		// Fully qualified because the Subclipse class of the same simple name is imported.
		org.eclipse.team.svn.core.svnstorage.SVNRepositoryLocation location = new org.eclipse.team.svn.core.svnstorage.SVNRepositoryLocation(
				"http://localhost/svn/trunk", "http://localhost/svn", "svn");
		location.commit("ann", "Fixes " + TASK_URL, "/trunk/a.java", "M");
		location.commit("bob", "unrelated");
		location.commit("ann", "Again " + TASK_URL, "/trunk/c.java", "D");
		SVNRemoteStorage.instance().addRepositoryLocation(location);
		SubversiveRepositoryHandler handler = new SubversiveRepositoryHandler();
		assertEquals("svn", handler.getRepositories(new NullProgressMonitor()).iterator().next().getLabel());

		// A limit of 20 covers all three commits; the first and third mention the task.
		Set<ChangeSetLogEntry> all = handler.getLastChangeSets(createTask(), "http://localhost/svn/trunk", 20,
				ReturnPolicy.ALL, new NullProgressMonitor());
		assertEquals(2, all.size());
		// The first entry of the default overload is the newest match, the third commit that
		// deletes c.java.
		Set<ChangeSetLogEntry> first = handler.getLastChangeSets(createTask(), "http://localhost/svn/trunk",
				new NullProgressMonitor());
		assertEquals(Arrays.asList("/trunk/c.java - D"), first.iterator().next().getChangedFileInformation());
	}

	/**
	 * Kind, repository URL and id 7 match the registered repository; setUrl supplies the URL the
	 * handlers search for.
	 */
	private TaskTask createTask() {
		TaskTask task = new TaskTask("qc", "http://localhost/qc", "7");
		task.setUrl(TASK_URL);
		return task;
	}

	@Test
	public void tfsLastChangeSetsMentioningTask() throws Exception {
		TFSTeamProjectCollection collection = new TFSTeamProjectCollection(new URI("http://localhost:8080/tfs/Default"),
				"Default");
		VersionControlClient vc = collection.getVersionControlClient();
		// The URL is upper-cased here, yet ALL finds two check-ins, so the matching ignores case.
		vc.checkIn("ann", "Fixes " + TASK_URL.toUpperCase(), "$/p/a.java");
		vc.checkIn("bob", "unrelated", "$/p/b.java");
		vc.checkIn("ann", "More on " + TASK_URL, "$/p/a.java", "$/p/c.java");
		// The handler finds the collection through the plugin's default server.
		TFSEclipseClientPlugin.getDefault().getServerManager().setDefaultServer(new TFSServer(collection));
		TfsRepositoryHandler handler = new TfsRepositoryHandler();

		Collection<ScmRepository> repositories = handler.getRepositories(new NullProgressMonitor());
		assertEquals("Default", repositories.iterator().next().getLabel());
		// The repository URL comes from the collection URI.
		String url = repositories.iterator().next().getRepositoryUrl();

		Set<ChangeSetLogEntry> all = handler.getLastChangeSets(createTask(), url, 20, ReturnPolicy.ALL,
				new NullProgressMonitor());
		assertEquals(2, all.size());
		Set<ChangeSetLogEntry> first = handler.getLastChangeSets(createTask(), url, new NullProgressMonitor());
		ChangeSetLogEntry entry = first.iterator().next();
		assertEquals(1, first.size());
		// Changeset 3 is the newest match; each file appears as sfid=<path>;cs=<changeset>.
		assertEquals("3", entry.getRevision());
		assertEquals(Arrays.asList("sfid=$/p/a.java;cs=3", "sfid=$/p/c.java;cs=3"), entry.getChangedFileInformation());
		assertEquals(url + "/VersionControl/Changeset.aspx?artifactMoniker=3", entry.getChangesetUrl());
		// the limit counts every changeset looked at, from the newest
		assertEquals(1, handler.getLastChangeSets(createTask(), url, 2, ReturnPolicy.ALL, new NullProgressMonitor())
				.size());
		try {
			// Unlike Subclipse, an unknown URL is an error here, raised as CoreException.
			handler.getLastChangeSets(createTask(), "http://localhost:8080/tfs/Other", new NullProgressMonitor());
			fail();
		} catch (CoreException e) {
			assertEquals("No Team Foundation Server connection for http://localhost:8080/tfs/Other", e.getMessage());
		}
	}
}
