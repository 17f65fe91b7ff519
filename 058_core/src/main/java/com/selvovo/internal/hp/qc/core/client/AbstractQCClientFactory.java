package com.selvovo.internal.hp.qc.core.client;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.tasks.core.TaskRepository;

import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.util.QCConstants;

/**
 * A source of QC clients other than the REST client, contributed to the extension point
 * com.selvovo.hp.qc.core.qcClientFactory under an id; a client version names the factory it needs by that id.
 */
public abstract class AbstractQCClientFactory {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public abstract IQCClient createClient(TaskRepository taskRepository, AbstractWebLocation location,
			QCRepositoryConfiguration repoConfig, QCConstants.QCClientVersion targetedVersion) throws CoreException;

	public abstract void stop(boolean allowRestart, boolean synchronous);

	public abstract String getQCNotAuthorizedMessage();

	public abstract QCConstants.QCAuthState isQCAuthorized(IProgressMonitor monitor);
}
