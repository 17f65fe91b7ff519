/*
 * Connects the SCM trace feature to the default server of the TFS Eclipse client. getRepositories
 * exposes that server's connection as at most one repository. getLastChangeSets walks changeset
 * IDs downward from the latest one on that same connection and collects those whose comment
 * contains the task URL. Both methods resolve the connection again on each call through
 * getConnection, so no connection state is kept between calls. isEnabled gates registration on
 * both TFS client bundles being installed.
 */
package com.selvovo.internal.scm.ui.editor.scm.tfs;

import com.microsoft.tfs.client.common.server.ServerManager;
import com.microsoft.tfs.client.eclipse.TFSEclipseClientPlugin;
import com.microsoft.tfs.core.TFSTeamProjectCollection;
import com.microsoft.tfs.core.clients.versioncontrol.VersionControlClient;
import com.microsoft.tfs.core.clients.versioncontrol.soapextensions.Change;
import com.microsoft.tfs.core.clients.versioncontrol.soapextensions.Changeset;
import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;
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
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.osgi.util.NLS;

public class TfsRepositoryHandler implements IScmRepositoryHandler {

    public TfsRepositoryHandler() {
        // Reaches the TFS client plugin at construction, so any error from it surfaces here, where
        // the manager's static initializer catches and logs it.
        TFSEclipseClientPlugin.getDefault().getStateLocation();
    }

    @Override
    public Collection<ScmRepository> getRepositories(IProgressMonitor monitor) {
        List<ScmRepository> repositories = new ArrayList<ScmRepository>();
        TFSTeamProjectCollection connection = getConnection();
        if (connection != null) {
            // The base URI string serves as the repository URL, and getLastChangeSets compares its
            // repositoryUrl argument against this same string for equality. The root is empty.
            repositories.add(new ScmRepository(connection.getBaseURI().toASCIIString(), "", connection.getName()));
        }
        return repositories;
    }

    /**
     * Returns null when there is no server manager or default server, or when reaching them
     * throws; such an exception is logged rather than propagated, so callers only ever see null.
     */
    private TFSTeamProjectCollection getConnection() {
        try {
            ServerManager manager = TFSEclipseClientPlugin.getDefault().getServerManager();
            if (manager == null || manager.getDefaultServer() == null) {
                return null;
            }

            return manager.getDefaultServer().getConnection();
        } catch (Exception e) {
            TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.scm.ui",
                    Messages.TfsRepositoryHandler_0, e));
            return null;
        }

    }

    @Override
    public Set<ChangeSetLogEntry> getLastChangeSets(ITask task, String repositoryUrl, IProgressMonitor monitor)
            throws CoreException {
        // Defaults: scan at most 20 changesets and stop at the first match.
        return getLastChangeSets(task, repositoryUrl, 20, ScmRepositoryManager.ReturnPolicy.FIRST_FOUND, monitor);
    }

    @Override
    public Set<ChangeSetLogEntry> getLastChangeSets(ITask task, String repositoryUrl, int maxChangesetsToQuery,
            ScmRepositoryManager.ReturnPolicy returnPolicy, IProgressMonitor monitor) throws CoreException {

        Set<ChangeSetLogEntry> results = new HashSet<ChangeSetLogEntry>();

        TFSTeamProjectCollection connection = getConnection();

        // Only the URL equal to the default connection's base URI is handled; any other URL, or
        // having no connection at all, raises a CoreException instead of returning a set.
        if (connection != null && connection.getBaseURI().toASCIIString().equals(repositoryUrl)) {
            try {

                VersionControlClient client = connection.getVersionControlClient();
                int latestchangesetId = client.getLatestChangesetID();

                int currentChangesetId = latestchangesetId;
                int numberOfChangesetsQueried = 0;
                // Counts down by ID. For example, with latest 105 and max 20 it checks IDs 105
                // through 86; with latest 5 it checks 5 down to 0, which is six IDs. Each ID costs
                // one getChangeset call.
                while ((currentChangesetId >= 0) && (numberOfChangesetsQueried < maxChangesetsToQuery)) {
                    Changeset changeSet = client.getChangeset(currentChangesetId);

                    // A match is a case-insensitive substring test for the task URL in the
                    // comment. Changesets with no checkin note, or a note without values, are
                    // skipped even when the comment matches.
                    if (changeSet != null && changeSet.getCheckinNote() != null
                            && changeSet.getCheckinNote().getValues() != null
                            && changeSet.getComment() != null
                            && changeSet.getComment().toLowerCase().contains(task.getUrl().toLowerCase())) {
                        List<String> files = new ArrayList<String>();
                        for (Change change : changeSet.getChanges()) {
                            // Each changed item contributes its download URL, in the order
                            // getChanges returns the changes.
                            files.add(change.getItem().getDownloadURL());
                        }
                        // The revision is the changeset ID as text. The link is built from the
                        // repository URL; for example, repository X and ID 105 give
                        // X/VersionControl/Changeset.aspx?artifactMoniker=105.
                        results.add(new ChangeSetLogEntry(changeSet.getComment(), changeSet.getCommitter(), String
                                .valueOf(currentChangesetId), changeSet.getDate().getTime(), files, repositoryUrl,
                                NLS.bind("{0}/VersionControl/Changeset.aspx?artifactMoniker={1}", repositoryUrl, //$NON-NLS-1$
                                        String.valueOf(currentChangesetId))));

                        // only first changeset needed if returnpolicy is first found !
                        if (returnPolicy == ScmRepositoryManager.ReturnPolicy.FIRST_FOUND)
                            return results;
                    }
                    currentChangesetId--;
                    numberOfChangesetsQueried++;
                }
            } catch (Exception e) {
                // Any failure during the scan, including a null task URL, is reported as a
                // CoreException naming the repository URL.
                throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.scm.ui", // $NON-NLS-1$
                        NLS.bind(Messages.TfsRepositoryHandler_2, repositoryUrl), new Exception()));
            }

            // Under ALL, every match within the scanned window is returned; the set may be empty.
            return results;

        } else {
            throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.scm.ui", // $NON-NLS-1$
                    NLS.bind(Messages.TfsRepositoryHandler_1, repositoryUrl), new Exception()));
        }

    }

    @Override
    public boolean isEnabled() {
        // ScmRepositoryManager registers this handler only if this returns true.
        if (TasktopCommonsUtil.bundleExists("com.microsoft.tfs.client.eclipse")
                && TasktopCommonsUtil.bundleExists("com.microsoft.tfs.client.common")) {
            return true;
        }
        return false;
    }

    @Override
    public String getName() {
        return "Microsoft Team Foundation Server";
    }

}
