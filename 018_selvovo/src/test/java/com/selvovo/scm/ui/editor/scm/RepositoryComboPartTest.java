/*
 * Runs inside the platform runner, so the handlers whose client bundles are installed are picked
 * up. It registers a TFS collection, a Subclipse and a Subversive location, and a task for defect
 * 9. It then checks the repository list and change set lookup through the static
 * ScmRepositoryManager. Finally it opens RepositoryComboPart's combo in a real shell and checks
 * which item is selected.
 */
package com.selvovo.scm.ui.editor.scm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import com.microsoft.tfs.client.common.server.TFSServer;
import com.microsoft.tfs.client.eclipse.TFSEclipseClientPlugin;
import com.microsoft.tfs.core.TFSTeamProjectCollection;
import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.scm.ui.editor.scm.ScmChangeSetsTest;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.team.svn.core.svnstorage.SVNRemoteStorage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.tigris.subversion.subclipse.core.SVNRepositoryLocation;
import org.tigris.subversion.subclipse.ui.SVNUIPlugin;

/**
 * In the platform the manager enables the handlers whose SCM client bundles are installed (the stand-ins of
 * Subclipse, Subversive and TFS), and the editor's combo offers their repositories, the last chosen selected.
 */
@RunWith(PlatformRunner.class)
public class RepositoryComboPartTest {

	@Test
	public void chooseRepositoryForCommitTrace() throws Exception {
		// SWT needs an X display, so without one the test is skipped instead of failing.
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		TFSTeamProjectCollection collection = new TFSTeamProjectCollection(new URI("http://localhost:8080/tfs/Main"),
				"Main");
		collection.getVersionControlClient().checkIn("ann", "Fixes http://localhost/qc/defects/9", "$/p/a.java");
		TFSEclipseClientPlugin.getDefault().getServerManager().setDefaultServer(new TFSServer(collection));
		TaskTask task = new TaskTask("qc", "http://localhost/qc", "9");
		// registerTracker's connector resolves this URL to task 9.
		task.setUrl("http://localhost/qc/defects/9");

		// The other class's @BeforeClass does not run here, so its Mylyn connector and adapter
		// factory setup is called by hand.
		ScmChangeSetsTest.registerTracker();
		SVNRepositoryLocation svn = new SVNRepositoryLocation("svn://localhost/repo", "svn://localhost/repo", "repo");
		// Revision 1 mentions task 9; revision 2 does not.
		svn.commit("bob", "Refs http://localhost/qc/defects/9", "/a.java", "M");
		svn.commit("bob", "later", "/b.java", "M");
		SVNUIPlugin.getPlugin().getRepositoryManager().addRepositoryLocation(svn);
		org.eclipse.team.svn.core.svnstorage.SVNRepositoryLocation svn2 = new org.eclipse.team.svn.core.svnstorage.SVNRepositoryLocation(
				"http://localhost/svn", "http://localhost/svn", "svn");
		SVNRemoteStorage.instance().addRepositoryLocation(svn2);

		// one repository of each installed client, in handler order
		List<String> urls = new ArrayList<String>();
		// Each handler contributes the one repository registered with its client, in the order
		// Subclipse, Subversive, TFS.
		for (ScmRepository repository : ScmRepositoryManager.getRepositories(new NullProgressMonitor())) {
			urls.add(repository.getRepositoryUrl());
		}
		assertEquals(Arrays.asList("svn://localhost/repo", "http://localhost/svn", "http://localhost:8080/tfs/Main"),
				urls);
		// the first handler that answers gives the change sets
		Set<ChangeSetLogEntry> found = ScmRepositoryManager.getLastChangeSets(task, "svn://localhost/repo", 20,
				ScmRepositoryManager.ReturnPolicy.ALL, new NullProgressMonitor());
		assertEquals("1", found.iterator().next().getRevision());
		String url = "http://localhost:8080/tfs/Main";

		// The part discards traces and selections, and always reports the TFS URL as last chosen,
		// so the combo's initial selection is predictable.
		ICommitTracePart tracePart = new ICommitTracePart() {
			@Override
			public void addTraces(Set<ChangeSetLogEntry> traces) {
			}

			@Override
			public void setLastSelectedScm(String scmRepositoryUrl) {
			}

			@Override
			public String getLastSelectedScm() {
				return "http://localhost:8080/tfs/Main";
			}
		};
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			// The combo lists the three repository URLs and should preselect the one
			// getLastSelectedScm returns.
			CCombo combo = new RepositoryComboPart(task, tracePart).createCombo(shell);
			assertEquals(3, combo.getItemCount());
			assertEquals(url, combo.getItem(combo.getSelectionIndex()));
		} finally {
			// Disposing in finally frees the shell even when an assertion fails.
			shell.dispose();
		}
	}
}
