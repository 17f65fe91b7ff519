/*
 * Adapts the Subversive SVN client to the repository handler contract, reading repository
 * locations from Subversive's remote storage. getLastChangeSets finds the location for a URL and
 * runs a log operation from HEAD, limited to a count. It keeps entries whose commit message
 * TaskFinder links to the task, each turned into a ChangeSetLogEntry. Any exception in the query
 * is rethrown as a CoreException.
 */
package com.selvovo.internal.scm.ui.editor.scm.subversive;

import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.internal.scm.ui.editor.scm.IScmRepositoryHandler;
import com.selvovo.scm.ui.editor.scm.ChangeSetLogEntry;
import com.selvovo.scm.ui.editor.scm.ScmRepository;
import com.selvovo.scm.ui.editor.scm.ScmRepositoryManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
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
import org.eclipse.team.svn.core.connector.SVNLogEntry;
import org.eclipse.team.svn.core.connector.SVNLogPath;
import org.eclipse.team.svn.core.connector.SVNRevision;
import org.eclipse.team.svn.core.operation.remote.GetLogMessagesOperation;
import org.eclipse.team.svn.core.resource.IRepositoryLocation;
import org.eclipse.team.svn.core.resource.IRepositoryRoot;
import org.eclipse.team.svn.core.svnstorage.SVNRemoteStorage;
import org.eclipse.team.svn.mylyn.SVNLinkedTaskInfo;
import org.eclipse.team.svn.ui.SVNTeamUIPlugin;
import org.eclipse.team.svn.ui.preferences.SVNTeamPreferences;

public class SubversiveRepositoryHandler implements IScmRepositoryHandler {

	@Override
	public Collection<ScmRepository> getRepositories(IProgressMonitor monitor) {
		IRepositoryLocation[] svnRepositories = SVNRemoteStorage.instance().getRepositoryLocations();
		// If the storage returns no location array, the method returns an empty list rather than
		// null.
		if (svnRepositories == null) {
			return new ArrayList<ScmRepository>();
		}

		List<ScmRepository> repositories = new ArrayList<ScmRepository>(svnRepositories.length);
		for (IRepositoryLocation svnRepository : svnRepositories) {
			repositories.add(new ScmRepository(svnRepository.getUrl().toString(), svnRepository.getRepositoryRoot()
					.toString(), svnRepository.getLabel()));
		}
		return repositories;
	}

	@Override
	public Set<ChangeSetLogEntry> getLastChangeSets(ITask task, String repositoryUrl, IProgressMonitor monitor)
			throws CoreException {

		// The defaults read at most 20 entries and stop at the first match for the task.
		return getLastChangeSets(task, repositoryUrl, 20, ScmRepositoryManager.ReturnPolicy.FIRST_FOUND, monitor);
	}

	@Override
	public Set<ChangeSetLogEntry> getLastChangeSets(ITask task, String repositoryUrl, int maxChangesetsToQuery,
			ScmRepositoryManager.ReturnPolicy returnPolicy, IProgressMonitor monitor) throws CoreException {

		Set<ChangeSetLogEntry> results = new HashSet<ChangeSetLogEntry>();
		final IRepositoryLocation svnRepository = getRepositoryLocation(repositoryUrl, monitor);

		// Work totals twice the limit, so 40 for the default 20. Half goes to the log operation,
		// and the rest is then reset to one unit per returned entry.
		SubMonitor submonitor = SubMonitor.convert(monitor,
				Messages.SubversiveRepositoryHandler_Retrieving_changesets_for_X + repositoryUrl, maxChangesetsToQuery
						* 2);

		if (svnRepository != null) {

			// Get the last maxChangesetsToQuery change sets for the repository
			IRepositoryRoot rootFolder = svnRepository.getRoot();
			// Run the log operation and get the log messages
			try {
				GetLogMessagesOperation getLogMessagesOp = new GetLogMessagesOperation(rootFolder, false);
				// Reads from HEAD down to revision 0, capped at maxChangesetsToQuery entries.
				// Whether merged revisions are included follows the includeMerged preference in
				// the Subversive UI preference store.
				getLogMessagesOp.setLimit(maxChangesetsToQuery);
				getLogMessagesOp.setEndRevision(SVNRevision.fromNumber(0));
				getLogMessagesOp.setStartRevision(SVNRevision.HEAD);
				getLogMessagesOp.setIncludeMerged(SVNTeamPreferences.getMergeBoolean(
						SVNTeamUIPlugin.instance().getPreferenceStore(), "includeMerged")); //$NON-NLS-1$

				getLogMessagesOp.run(submonitor.newChild(maxChangesetsToQuery));

				// the operation did not complete successfully
				if (getLogMessagesOp.getExecutionState() != 0) {
					// results is still empty at this point, so a failed operation gives an empty
					// set rather than an exception.
					return results;
				}

				SVNLogEntry[] logEntries = getLogMessagesOp.getMessages();

				submonitor.setWorkRemaining(logEntries.length);
				for (SVNLogEntry logEntry : logEntries) {
					// The catch below handles any Exception, so a cancellation reaches the caller
					// wrapped in a CoreException.
					if (monitor.isCanceled()) {
						throw new OperationCanceledException();
					}
					// TaskFinder receives only the commit message; the other task info arguments
					// are null.
					TaskFinder taskFinder = new TaskFinder(new SVNLinkedTaskInfo(null, null, null, logEntry.message));
					// This is the same test as the Subclipse handler's. Either the resolved task
					// equals the given one, or no task was resolved but the reference's task id
					// and repository URL both match.
					if (task.equals(taskFinder.getTask()) || taskFinder.getTask() == null
							&& taskFinder.getReference() != null
							&& task.getTaskId().equals(taskFinder.getReference().getTaskId())
							&& task.getRepositoryUrl().equals(taskFinder.getReference().getRepositoryUrl())) {

						SVNLogPath[] logEntryChangePaths = logEntry.changedPaths;

						List<String> changedPaths = new ArrayList<String>();
						// An entry with no changed paths still produces a change set, with an
						// empty path list.
						if (logEntryChangePaths != null) {
							for (SVNLogPath logEntryChangePath : logEntryChangePaths) {
								changedPaths.add(logEntryChangePath.path + " - " + logEntryChangePath.action); //$NON-NLS-1$
							}
						}

						// Create new Change set entry from the log entry
						ChangeSetLogEntry customEntry = new ChangeSetLogEntry(logEntry.message, logEntry.author,
								Long.toString(logEntry.revision), new Date(logEntry.date), changedPaths, repositoryUrl,
								NLS.bind("{0}/!svn/bc/{1}", repositoryUrl, Long.toString(logEntry.revision).toString())); //$NON-NLS-1$
						// The entry stores the revision as decimal text, the date as a Date built
						// from the millisecond value, and a link of the form
						// <url>/!svn/bc/<revision>.
						results.add(customEntry);
						if (returnPolicy == ScmRepositoryManager.ReturnPolicy.FIRST_FOUND) {
							return results;
						}
					}
					// Each examined entry counts as one unit of work, whether or not it matched.
					submonitor.worked(1);
				}

			} catch (Exception e) {
				// Exceptions from the query or the loop are rethrown as an ERROR CoreException for
				// com.selvovo.scm.ui, keeping the cause.
				throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.scm.ui", e.getMessage(), e)); //$NON-NLS-1$
			}
		}
		// The result holds all matches when the policy is not FIRST_FOUND. It is empty when no
		// location has the URL or no entry matches.
		return results;

	}

	public IRepositoryLocation getRepositoryLocation(String url, IProgressMonitor monitor) {
		IRepositoryLocation[] repositories = SVNRemoteStorage.instance().getRepositoryLocations();

		if (repositories != null) {
			for (IRepositoryLocation repository : repositories) {
				// The first location whose URL equals the given string wins. The method returns
				// null when none matches or the storage has no locations.
				if (repository.getUrl().equals(url)) {
					return repository;
				}
			}
			return null;
		}
		return null;
	}

	@Override
	public boolean isEnabled() {
		// The handler is enabled only when all three Subversive bundles are installed.
		if (!TasktopCommonsUtil.bundleExists("org.eclipse.team.svn.ui") //$NON-NLS-1$
				|| !TasktopCommonsUtil.bundleExists("org.eclipse.team.svn.core") //$NON-NLS-1$
				|| !TasktopCommonsUtil.bundleExists("org.eclipse.team.svn.mylyn")) { //$NON-NLS-1$
			return false;
		}
		return true;
	}

	@Override
	public String getName() {
		return "Subversive SVN";
	}
}
