package com.selvovo.internal.scm.ui.editor.scm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.microsoft.tfs.client.common.server.TFSServer;
import com.microsoft.tfs.client.eclipse.TFSEclipseClientPlugin;
import com.microsoft.tfs.core.TFSTeamProjectCollection;
import com.microsoft.tfs.core.clients.versioncontrol.VersionControlClient;
import com.selvovo.internal.scm.ui.editor.scm.tfs.TfsRepositoryHandler;
import com.selvovo.scm.ui.editor.scm.ChangeSetLogEntry;
import com.selvovo.scm.ui.editor.scm.ScmRepository;
import com.selvovo.scm.ui.editor.scm.ScmRepositoryManager.ReturnPolicy;

import java.net.URI;
import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.junit.Test;

/**
 * The SCM handlers against the in-memory stand-ins of the SVN and TFS clients.
 */
public class ScmChangeSetsTest {

	private static final String TASK_URL = "http://localhost/qc/defects/7";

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
		vc.checkIn("ann", "Fixes " + TASK_URL.toUpperCase(), "$/p/a.java");
		vc.checkIn("bob", "unrelated", "$/p/b.java");
		vc.checkIn("ann", "More on " + TASK_URL, "$/p/a.java", "$/p/c.java");
		TFSEclipseClientPlugin.getDefault().getServerManager().setDefaultServer(new TFSServer(collection));
		TfsRepositoryHandler handler = new TfsRepositoryHandler();

		Collection<ScmRepository> repositories = handler.getRepositories(new NullProgressMonitor());
		assertEquals("Default", repositories.iterator().next().getLabel());
		String url = repositories.iterator().next().getRepositoryUrl();

		Set<ChangeSetLogEntry> all = handler.getLastChangeSets(createTask(), url, 20, ReturnPolicy.ALL,
				new NullProgressMonitor());
		assertEquals(2, all.size());
		Set<ChangeSetLogEntry> first = handler.getLastChangeSets(createTask(), url, new NullProgressMonitor());
		ChangeSetLogEntry entry = first.iterator().next();
		assertEquals(1, first.size());
		assertEquals("3", entry.getRevision());
		assertEquals(Arrays.asList("sfid=$/p/a.java;cs=3", "sfid=$/p/c.java;cs=3"), entry.getChangedFileInformation());
		assertEquals(url + "/VersionControl/Changeset.aspx?artifactMoniker=3", entry.getChangesetUrl());
		// the limit counts every changeset looked at, from the newest
		assertEquals(1, handler.getLastChangeSets(createTask(), url, 2, ReturnPolicy.ALL, new NullProgressMonitor())
				.size());
		try {
			handler.getLastChangeSets(createTask(), "http://localhost:8080/tfs/Other", new NullProgressMonitor());
			fail();
		} catch (CoreException e) {
			assertEquals("No Team Foundation Server connection for http://localhost:8080/tfs/Other", e.getMessage());
		}
	}
}
