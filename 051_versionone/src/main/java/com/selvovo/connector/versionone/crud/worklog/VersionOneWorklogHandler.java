/*
 * For each new worklog in a delta, and then each changed one, converts the worklog to a VersionOne
 * asset and posts it, choosing create or update per worklog. The client, options provider and
 * logged-in user id are fixed at construction and reused for every call. A fresh converter is
 * built for each worklog from that worklog's own schema fields.
 */
package com.selvovo.connector.versionone.crud.worklog;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.connector.versionone.convert.VersionOneArtifactConverter;
import com.selvovo.connector.versionone.model.VersionOneAsset;

import java.util.List;

/**
 * Posts new and changed worklogs of an artifact to VersionOne as Actual assets.
 */
public class VersionOneWorklogHandler {

	private final String loggedInUserCombinedId;

	private final RestClient client;

	private final ArtifactOptionsProvider optionsProvider;

	public VersionOneWorklogHandler(RestClient client, ArtifactOptionsProvider optionsProvider,
			String loggedInUserCombinedId) {
		this.loggedInUserCombinedId = loggedInUserCombinedId;
		this.client = client;
		this.optionsProvider = optionsProvider;
	}

	/**
	 * New values are posted before changed values, and nothing here catches errors, so a failing
	 * post stops the remaining worklogs in the delta.
	 */
	public void postWorklogs(ArtifactDelta delta, ArtifactHandle handle) {
		postWorklogs(delta.getWorklogsDelta().getNewValues(), handle);
		postWorklogs(delta.getWorklogsDelta().getChangedValues(), handle);
	}

	private void postWorklogs(List<Worklog> worklogs, ArtifactHandle handle) {
		if (!worklogs.isEmpty()) {
			for (Worklog worklog : worklogs) {
				postWorklog(worklog, handle, loggedInUserCombinedId);
			}
		}
	}

	private void postWorklog(Worklog worklog, ArtifactHandle handle, String userCombinedId) {
		VersionOneAsset worklogAsset = asAsset(worklog, handle, userCombinedId);
		// Worklogs that report isCreated are updated by their ID; all others are posted as new
		// Actual assets.
		if (worklog.isCreated()) {
			updateWorklog(worklog, worklogAsset);
		} else {
			createWorklog(worklogAsset);
		}
	}

	private void createWorklog(VersionOneAsset worklogAsset) {
		client.doPost("/rest-1.v1/Data/Actual", VersionOneAsset.class, worklogAsset);
	}

	/**
	 * The ID is read from the worklog's schema ID field and substituted into the {id} path
	 * segment, and the same asset body is posted to that URL.
	 */
	private void updateWorklog(Worklog worklog, VersionOneAsset worklogAsset) {
		// Since the returned value is not used, the same type is used for the response.
		client.createPost("/rest-1.v1/Data/Actual/{id}",
				new Object[] { worklog.getAttributeChecked(VersionOneWorklogSchema.ID) }).execute(
				VersionOneAsset.class, worklogAsset);
	}

	private VersionOneAsset asAsset(Worklog worklog, ArtifactHandle handle, String userCombinedId) {
		return new VersionOneArtifactConverter(worklog.getSchema().getFields(), optionsProvider)
				.convertToVersionOneWorklogAsset(worklog, handle, userCombinedId);
	}
}
