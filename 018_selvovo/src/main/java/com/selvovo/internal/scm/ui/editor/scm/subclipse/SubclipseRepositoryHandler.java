/*
 * Adapts the Subclipse SVN client to the repository handler contract. getRepositories turns the
 * client's known locations into ScmRepository values. getLastChangeSets first finds the location
 * for a URL and reads a limited number of recent log entries from its root. It keeps each entry
 * that TaskFinder links to the task and turns it into a ChangeSetLogEntry. SVN failures surface as
 * CoreException.
 */
package com.selvovo.internal.scm.ui.editor.scm.subclipse;

import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.internal.scm.ui.editor.scm.IScmRepositoryHandler;
import com.selvovo.scm.ui.editor.scm.ChangeSetLogEntry;
import com.selvovo.scm.ui.editor.scm.ScmRepository;
import com.selvovo.scm.ui.editor.scm.ScmRepositoryManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.mylyn.internal.team.ui.actions.TaskFinder;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.osgi.util.NLS;
import org.tigris.subversion.subclipse.core.ISVNRemoteFolder;
import org.tigris.subversion.subclipse.core.ISVNRepositoryLocation;
import org.tigris.subversion.subclipse.core.SVNException;
import org.tigris.subversion.subclipse.core.commands.GetLogsCommand;
import org.tigris.subversion.subclipse.core.history.ILogEntry;
import org.tigris.subversion.subclipse.core.history.LogEntryChangePath;
import org.tigris.subversion.subclipse.ui.SVNUIPlugin;
import org.tigris.subversion.svnclientadapter.SVNRevision;

public class SubclipseRepositoryHandler implements IScmRepositoryHandler {

	@Override
	public Collection<ScmRepository> getRepositories(IProgressMonitor monitor) {
		// Each known location becomes one ScmRepository built from its URL, repository root and
		// label, in the order the client returns them.
		ISVNRepositoryLocation[] svnRepositories = SVNUIPlugin.getPlugin().getRepositoryManager()
				.getKnownRepositoryLocations(monitor);

		List<ScmRepository> repositories = new ArrayList<ScmRepository>(svnRepositories.length);
		for (ISVNRepositoryLocation svnRepository : svnRepositories) {
			repositories.add(new ScmRepository(svnRepository.getUrl().toString(), svnRepository.getRepositoryRoot()
					.toString(), svnRepository.getLabel()));
		}
		return repositories;
	}

	@Override
	public Set<ChangeSetLogEntry> getLastChangeSets(ITask task, final String repositoryUrl, IProgressMonitor monitor)
			throws CoreException {
		// The defaults read at most 20 log entries and stop at the first entry that matches the
		// task.
		return getLastChangeSets(task, repositoryUrl, 20, ScmRepositoryManager.ReturnPolicy.FIRST_FOUND, monitor);

	}

	@Override
	public Set<ChangeSetLogEntry> getLastChangeSets(ITask task, final String repositoryUrl,
			int maxChangesetsToQuery, ScmRepositoryManager.ReturnPolicy returnPolicy, IProgressMonitor monitor)
			throws CoreException {

		Set<ChangeSetLogEntry> results = new HashSet<ChangeSetLogEntry>();
		ISVNRepositoryLocation svnRepository = getRepositoryLocation(repositoryUrl, monitor);
		// Total work is twice the limit: for the default 20 that is 40 units. Twenty of them go to
		// the log query, and the rest is then reset to the number of entries returned.
		SubMonitor submonitor = SubMonitor
				.convert(monitor, Messages.SubclipseRepositoryHandler_Retrieving_changesets_for_X
						+ repositoryUrl, maxChangesetsToQuery * 2);

		// A URL with no known location skips the query, and the method returns an empty set.
		if (svnRepository != null) {

			// Get the last maxChangesetsToQuery change sets for the repository
			ISVNRemoteFolder rootFolder = svnRepository.getRootFolder();
			// Reads the root's log from HEAD back toward revision 0, returning at most
			// maxChangesetsToQuery entries.
			GetLogsCommand getLogsCommand = new GetLogsCommand(rootFolder, SVNRevision.HEAD, SVNRevision.HEAD,
					new SVNRevision.Number(0), false, maxChangesetsToQuery, null, true);
			try {
				getLogsCommand.run(submonitor.newChild(maxChangesetsToQuery));
				ILogEntry[] logEntries = getLogsCommand.getLogEntries();

				submonitor.setWorkRemaining(logEntries.length);
				for (ILogEntry logEntry : logEntries) {
					// Cancellation is checked on the caller's monitor before each entry. The
					// SVNException handler does not catch this unchecked exception, so it reaches
					// the caller unchanged.
					if (monitor.isCanceled()) {
						throw new OperationCanceledException();
					}

					TaskFinder taskFinder = new TaskFinder(logEntry);
					// Because && binds tighter than ||, an entry matches in two cases. Either
					// TaskFinder resolves the same task, or it resolves no task but finds a
					// reference whose repository URL and task id both equal the task's.
					if (task.equals(taskFinder.getTask()) || taskFinder.getTask() == null
							&& taskFinder.getReference() != null
							&& task.getRepositoryUrl().equals(taskFinder.getReference().getRepositoryUrl())
							&& task.getTaskId().equals(taskFinder.getReference().getTaskId())) {
						LogEntryChangePath[] logEntryChangePaths = logEntry.getLogEntryChangePaths();

						List<String> changedPaths = new ArrayList<String>();
						for (LogEntryChangePath logEntryChangePath : logEntryChangePaths) {
							// Each changed path becomes the path, a hyphen and the action. For
							// example, /trunk/A.java with action M gives "/trunk/A.java - M".
							changedPaths.add(logEntryChangePath.getPath() + " - " + logEntryChangePath.getAction()); //$NON-NLS-1$
						}

						// Create new Change set entry from the log entry
						ChangeSetLogEntry customEntry = new ChangeSetLogEntry(logEntry.getComment(),
								logEntry.getAuthor(), logEntry.getRevision().toString(), logEntry.getDate(),
								changedPaths, repositoryUrl, NLS
										.bind("{0}/!svn/bc/{1}", repositoryUrl, logEntry.getRevision().toString())); //$NON-NLS-1$
						// The link built above has the form <url>/!svn/bc/<revision>, so revision
						// 42 gives a link ending in /!svn/bc/42.
						results.add(customEntry);
						// Under FIRST_FOUND the set returned here holds exactly one entry. Any
						// other policy keeps scanning to the end of the log.
						if (returnPolicy == ScmRepositoryManager.ReturnPolicy.FIRST_FOUND) {
							return results;
						}
						submonitor.worked(1);
					}
				}

			} catch (SVNException e) {
				// A missing default client is recognised only by this text in the message, and is
				// reported with the localized no-client message. Any other SVN error keeps its own
				// message.
				if (e.getMessage().contains("Unable to load default SVN Client")) {//$NON-NLS-1$
					throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.scm.ui", //$NON-NLS-1$
							Messages.SubclipseRepositoryHandler_No_default_client_installed, e));
				}
				throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.scm.ui", e.getMessage(), e)); //$NON-NLS-1$
			}

		}

		return results;
	}

	/**
	 * Get the known repository location whose url equals the given url, or null if there is none.
	 */
	public ISVNRepositoryLocation getRepositoryLocation(String url, IProgressMonitor monitor) {
		ISVNRepositoryLocation[] repos = SVNUIPlugin.getPlugin().getRepositoryManager()
				.getKnownRepositoryLocations(monitor);

		ISVNRepositoryLocation location = null;
		for (ISVNRepositoryLocation repo : repos) {
			// This is an exact string match on each location's URL, and the first hit wins. A URL
			// that differs only by a trailing slash is not found.
			if (url.equals(repo.getUrl().toString())) {
				location = repo;
				break;
			}
		}
		return location;
	}

	@Override
	public boolean isEnabled() {
		// The handler is enabled only when all three Subclipse bundles are installed.
		if (!TasktopCommonsUtil.bundleExists("org.tigris.subversion.subclipse.ui")
				|| !TasktopCommonsUtil.bundleExists("org.tigris.subversion.subclipse.core")
				|| !TasktopCommonsUtil.bundleExists("org.tigris.subversion.subclipse.mylyn")) {
			return false;
		}
		return true;
	}

	@Override
	public String getName() {
		return "Subclipse SVN";
	}
}
