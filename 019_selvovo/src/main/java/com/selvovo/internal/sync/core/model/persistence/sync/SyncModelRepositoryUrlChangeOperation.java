/*
 * Rewrites a SyncModel after a repository moves from one URL to another. execute records the move
 * in the model's URL dictionary, then updates each repository found under the old URL, including
 * its task source URL, and finally replaces the old URL in job parameters. The constructor rejects
 * null URLs and two URLs that StringUtil.areURLsEqual treats as the same.
 */
package com.selvovo.internal.sync.core.model.persistence.sync;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.model.persistence.ModelNodeOperation;
import com.selvovo.sync.core.persistence.Job;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.RepositoryUrl;
import com.selvovo.sync.core.persistence.Source;
import com.selvovo.sync.core.persistence.SyncModel;
import com.selvovo.sync.core.util.StringUtil;

import java.util.List;

import org.eclipse.osgi.util.NLS;

public class SyncModelRepositoryUrlChangeOperation extends ModelNodeOperation<SyncModel> {

	private final SyncAdapter syncAdapter;
	private final String oldRepositoryUrl;
	private final String newRepositoryUrl;

	public SyncModelRepositoryUrlChangeOperation(SyncAdapter syncAdapter, String oldRepositoryUrl,
			String newRepositoryUrl) {
		this.syncAdapter = Preconditions.checkNotNull(syncAdapter);
		this.oldRepositoryUrl = Preconditions.checkNotNull(oldRepositoryUrl);
		this.newRepositoryUrl = Preconditions.checkNotNull(newRepositoryUrl);
		Preconditions.checkArgument(!StringUtil.areURLsEqual(oldRepositoryUrl, newRepositoryUrl));
	}

	@Override
	public SyncModel execute(SyncModel syncModel) throws SyncException {

		// Record the new URL in the dictionary
		updateDictionary(syncModel);

		// Repositories using the old URL are rewritten
		for (Repository repository : syncModel.getRepositoriesByUrl(oldRepositoryUrl)) {
			updateRepository(repository);
		}

		// Update jobs
		updateJobs(syncModel);

		return syncModel;
	}

	private void updateDictionary(SyncModel syncModel) {
		// If the old URL already has a dictionary entry, only the first one is pointed at the new
		// URL; otherwise a new entry links the new URL to the old one.
		List<RepositoryUrl> repositoryUrlList = syncModel.getRepositoryUrl(oldRepositoryUrl);
		if (repositoryUrlList.isEmpty()) {
			RepositoryUrl repositoryUrl = RepositoryUrl.create(newRepositoryUrl, oldRepositoryUrl);
			syncModel.getRepositoryUrl().add(repositoryUrl);
		} else {
			repositoryUrlList.get(0).updateCurrentUrl(newRepositoryUrl);
		}
	}

	private void updateRepository(Repository repository) throws SyncException {
		repository.setUrl(newRepositoryUrl);

		Source source = repository.getSource();
		if (source != null && source.getTaskUrl() != null) {
			String quickStartTaskUrl = source.getTaskUrl();
			// The task id is read from the old task URL through the adapter and used to build the
			// same task's URL on the new repository.
			String quickStartTaskId = syncAdapter.getTaskIdFromTaskUrl(quickStartTaskUrl);
			// An unrecognized task URL throws SyncException, which ends execute before the jobs
			// are updated; repositories handled earlier, and this one, keep their new URL.
			if (quickStartTaskId == null) {
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, NLS.bind(
						"Task URL {0} is not recognized by connector {1}.", quickStartTaskUrl,
						syncAdapter.getConnectorKind())));
			}
			source.setTaskUrl(syncAdapter.getTaskUrl(newRepositoryUrl, quickStartTaskId));
		}
	}

	private void updateJobs(SyncModel syncModel) {
		for (Job job : syncModel.getJob()) {
			for (Job.JobParameter jobParam : job.getJobParameter()) {
				if ("repository-url".equals(jobParam.getName())) {
					// Only parameters named repository-url whose value equals the old URL exactly,
					// by String.equals, are changed.
					if (jobParam.getValue().equals(oldRepositoryUrl)) {
						jobParam.setValue(newRepositoryUrl);
					}
				}
			}
		}
	}
}
