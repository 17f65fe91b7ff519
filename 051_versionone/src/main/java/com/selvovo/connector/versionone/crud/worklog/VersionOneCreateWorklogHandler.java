/*
 * Posts each newly added worklog in an artifact delta to VersionOne as a new asset of type
 * "Actual". postWorklogs resolves the logged-in user's combined id once, from the repository
 * username. Then, for each new worklog, it converts the worklog into an asset tied to the handle
 * and that user, and posts it to the create-asset URL through the REST client.
 */
package com.selvovo.connector.versionone.crud.worklog;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.connector.versionone.VersionOneUrlBuilder;
import com.selvovo.connector.versionone.convert.VersionOneArtifactConverter;
import com.selvovo.connector.versionone.crud.VersionOnePersonUtil;
import com.selvovo.connector.versionone.model.VersionOneAsset;

public class VersionOneCreateWorklogHandler {
	public static final String ASSET_TYPE_WORKLOG = "Actual";
	private final RestClient client;
	private final ArtifactService artifactService;
	private final ArtifactRepository repository;

	public VersionOneCreateWorklogHandler(RestClient client, ArtifactRepository repository,
			ArtifactService artifactService) {
		this.repository = repository;
		this.artifactService = artifactService;
		this.client = client;
	}

	public void postWorklogs(ArtifactDelta delta, ArtifactHandle handle) {
		// Returning early on an empty list avoids the person search, which would throw if the
		// username had no match.
		if (!delta.getWorklogsDelta().getNewValues().isEmpty()) {
			// The combined id of the user will be needed for each of the worklogs
			String userCombinedId = getLoggedInUserCombinedId();
			for (Worklog worklog : delta.getWorklogsDelta().getNewValues()) {
				postWorklog(worklog, handle, userCombinedId);
			}
		}
	}

	private void postWorklog(Worklog worklog, ArtifactHandle handle, String userCombinedId) {
		// A converter is built per worklog because each worklog supplies its own schema fields.
		VersionOneAsset worklogAsset = new VersionOneArtifactConverter(worklog.getSchema().getFields(), artifactService)
				.convertToVersionOneWorklogAsset(worklog, handle, userCombinedId);

		String createWorklogUrl = new VersionOneUrlBuilder().forAssetType(ASSET_TYPE_WORKLOG).buildCreateAssetUrl();

		client.doPost(createWorklogUrl, VersionOneAsset.class, worklogAsset);
	}

	private String getLoggedInUserCombinedId() {
		// Throws NullPointerException when the repository has no username, before any search runs.
		return new VersionOnePersonUtil().getLoggedInUserCombinedId(artifactService,
				Preconditions.checkNotNull(repository.getUsername()));
	}
}
