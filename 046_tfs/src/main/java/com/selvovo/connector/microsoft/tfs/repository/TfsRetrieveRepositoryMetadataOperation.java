/*
 * Builds repository metadata from state already stored by the state retrieval operation. The
 * additional metadata names the TFS SDK version, and the version text describes the server. An
 * on-demand repository is reported as such without checking the version flags. Otherwise the flags
 * are tested from newest to oldest.
 */
package com.selvovo.connector.microsoft.tfs.repository;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.repository.RetrieveRepositoryMetadataOperation;
import com.selvovo.artifacts.types.RepositoryMetadata;
import com.selvovo.artifacts.types.RepositoryMetadataBuilder;
import com.selvovo.connector.microsoft.tfs.TfsRepositoryLocationParser;

import java.text.MessageFormat;

import javax.inject.Inject;

public class TfsRetrieveRepositoryMetadataOperation extends RetrieveRepositoryMetadataOperation {

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	protected RepositoryMetadata retrieveMetadata(ArtifactRepository repository) {
		RepositoryMetadataBuilder builder = newBuilder();
		builder.setAdditionalMetadata(getAdditionalMetadata());
		builder.setVersion(deriveVersion(repository));
		return builder.create();
	}

	/**
	 * Inserts the stored SDK version into the message; for example, a stored value of 14.1 gives
	 * "TFS SDK 14.1".
	 */
	private String getAdditionalMetadata() {
		String tfsSdkVersion = repositoryStateProvider.get().get(TfsRepositoryStateKeys.TFS_SDK_VERSION);
		return MessageFormat.format("TFS SDK {0}", tfsSdkVersion);
	}

	private String deriveVersion(ArtifactRepository repository) {
		if (TfsRepositoryLocationParser.isOnDemand(repository)) {
			return "On Demand";
		}
		return deriveVersionFromRespositoryState();
	}

	/**
	 * Because the flags are cumulative, the order from newest to oldest makes the first match the
	 * detected level. For example, a server detected at API version 4.0 has the 2018 flag and
	 * every older flag true, but 2018 Update 2 and newer false. The checks therefore skip the
	 * first four and return at the 2018 check. If every flag is false, as when no probed API
	 * version answered, the text is "Earlier than 2015".
	 */
	private String deriveVersionFromRespositoryState() {
		RepositoryState repositoryState = repositoryStateProvider.get();
		if (repositoryState.get(TfsRepositoryStateKeys.IS_TFS_2022_OR_ABOVE)) {
			return "2022 or above";
		}

		if (repositoryState.get(TfsRepositoryStateKeys.IS_TFS_2020_OR_ABOVE)) {
			return "2020 or above";
		}

		if (repositoryState.get(TfsRepositoryStateKeys.IS_TFS_2019_OR_ABOVE)) {
			return "2019 or above";
		}

		if (repositoryState.get(TfsRepositoryStateKeys.IS_TFS_2018_UPDATE_2_OR_ABOVE)) {
			return "2018 Update 2 or above";
		}
		if (repositoryState.get(TfsRepositoryStateKeys.IS_TFS_2018_OR_ABOVE)) {
			return "2018 up to but not including 2018 Update 2";
		}
		if (repositoryState.get(TfsRepositoryStateKeys.IS_TFS_2017_UPDATE_2_OR_ABOVE)) {
			return "2017 Update 2 up to but not including 2018";
		}
		if (repositoryState.get(TfsRepositoryStateKeys.IS_TFS_2017_UPDATE_1_OR_ABOVE)) {
			return "2017 Update 1";
		}
		if (repositoryState.get(TfsRepositoryStateKeys.IS_TFS_2017_OR_ABOVE)) {
			return "2017";
		}
		if (repositoryState.get(TfsRepositoryStateKeys.IS_TFS_2015_UPDATE_3_OR_ABOVE)) {
			return "2015 Update 3 up to but not including 2017";
		}
		if (repositoryState.get(TfsRepositoryStateKeys.IS_TFS_2015_UPDATE_2_OR_ABOVE)) {
			return "2015 Update 2";
		}
		if (repositoryState.get(TfsRepositoryStateKeys.IS_TFS_2015_UPDATE_1_OR_ABOVE)) {
			return "2015 Update 1";
		}
		if (repositoryState.get(TfsRepositoryStateKeys.IS_TFS_2015_OR_ABOVE)) {
			return "2015";
		}
		return "Earlier than 2015";
	}

}
