/*
 * Declares the operations a repository client offers: connection and login, item read, create,
 * update and delete, attachments, queries, repository and task-kind configuration, and lookups of
 * SCM and build records. DelegatingQCClient implements it by forwarding to a concrete
 * implementation chosen at run time, either RestfulALM11Client or one built by an
 * AbstractQCClientFactory. Most methods take an IProgressMonitor and may throw CoreException.
 */
package com.selvovo.internal.hp.qc.core.client;

import com.selvovo.internal.hp.qc.core.QCTaskDataHandler;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.config.QCTaskKindConfiguration;
import com.selvovo.internal.hp.qc.core.model.BuildServer;
import com.selvovo.internal.hp.qc.core.model.BuildType;
import com.selvovo.internal.hp.qc.core.model.QCAttachment;
import com.selvovo.internal.hp.qc.core.model.QCItem;
import com.selvovo.internal.hp.qc.core.model.ScmBranch;
import com.selvovo.internal.hp.qc.core.model.ScmBranchRelease;
import com.selvovo.internal.hp.qc.core.model.ScmRepository;
import com.selvovo.internal.hp.qc.core.util.QCConstants.ALIVersion;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCClientVersion;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCServerMinorVersion;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCTaskKind;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskAttachmentSource;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;

public interface IQCClient {

    public AbstractWebLocation getLocation();

    public TaskRepository getTaskRepository();

    public String getUserName();

    public QCRepositoryConfiguration getRepositoryConfiguration();

    public void setLocation(AbstractWebLocation location);

    /**
     * DelegatingQCClient forwards this to its current delegate only when the stored client version
     * is unchanged; otherwise it just flags a rebuild.
     */
    public void handleRepositorySettingsChanged();

    /**
     * DelegatingQCClient calls this with force set to true when discarding a delegate or a probe
     * client, and ignores any exception it throws.
     */
    public void stop(boolean force, IProgressMonitor monitor) throws CoreException;

    public InputStream getAttachmentAsStream(ITask task, TaskAttribute attachmentAttribute, IProgressMonitor monitor)
            throws CoreException;

    public void postAttachment(QCTaskKind taskKind, long taskId, QCAttachment attachment,
            AbstractTaskAttachmentSource source, IProgressMonitor monitor) throws CoreException;

    public String createItem(QCItem item, IProgressMonitor monitor) throws CoreException;

    public boolean updateItem(QCItem item, IProgressMonitor monitor) throws CoreException;

    public void updateRepositoryConfiguration(IProgressMonitor monitor) throws CoreException;

    public void performQuery(IRepositoryQuery query, TaskDataCollector collector,
            QCTaskDataHandler taskDataHandler, IProgressMonitor monitor) throws CoreException;

    public QCItem getItem(QCTaskKind kind, long id, IProgressMonitor monitor) throws CoreException;

    /**
     * DelegatingQCClient answers this from the repository configuration, without connecting, when
     * it has no delegate.
     */
    public boolean hasRepositoryConfiguration();

    public boolean validate(IProgressMonitor monitor) throws CoreException;

    /**
     * DelegatingQCClient's version detection passes false for validateFullUrl and treats a false
     * result as a failed probe, just like an exception.
     */
    public boolean login(boolean validateFullUrl, IProgressMonitor monitor) throws CoreException;

    public String getQCServerVersion(IProgressMonitor monitor) throws CoreException;

    public Map<String, List<String>> getDomainsAndProjects(IProgressMonitor monitor) throws CoreException;

    /**
     * Can be null in DelegatingQCClient before any delegate exists; the returned value's id is
     * stored on the task repository when a delegate is set.
     */
    public QCClientVersion getClientVersion();

    public Map<Long, ScmBranchRelease> getScmBranchReleases(IProgressMonitor monitor) throws CoreException;

    public ScmBranch getScmBranch(long id, IProgressMonitor monitor) throws CoreException;

    public ScmRepository getScmRepository(long id, IProgressMonitor monitor) throws CoreException;

    public Map<Long, BuildType> getBuildTypes(IProgressMonitor monitor) throws CoreException;

    public BuildServer getBuildServer(long id, IProgressMonitor monitor) throws CoreException;

    public BuildType getBuildType(long id, IProgressMonitor monitor) throws CoreException;

    /**
     * Takes no monitor; when it has no delegate, DelegatingQCClient answers from the REST client's
     * cache for the repository.
     */
    public ALIVersion getALIVersion();

    public QCServerMinorVersion getServerMinorVersion();

    public void retrieveALIVersion(IProgressMonitor monitor) throws CoreException;

    /**
     * DelegatingQCClient logs a CoreException thrown by its delegate here and returns false
     * instead.
     */
    public boolean isALM11(IProgressMonitor monitor) throws CoreException;

    public void shutdown(IProgressMonitor monitor) throws CoreException;

    public void deleteEntity(QCTaskKind taskKind, long taskId, IProgressMonitor monitor) throws CoreException;

    public void getMultiTaskData(Set<String> taskIds, QCTaskDataHandler taskDataHandler, TaskDataCollector collector,
            IProgressMonitor monitor) throws CoreException;

    public void ensureRepositoryConfiguration(IProgressMonitor monitor) throws CoreException;

    public QCRepositoryConfiguration fetchBareConfiguration(IProgressMonitor monitor) throws CoreException;

    public QCTaskKindConfiguration fetchTaskKindConfiguration(QCTaskKind taskKind, QCRepositoryConfiguration config,
            IProgressMonitor monitor) throws CoreException;

    public Map<String, String> fetchRequirementsFolders(QCRepositoryConfiguration config, IProgressMonitor monitor)
            throws CoreException;
}
