/*
 * Declares artifact service capabilities for RTC. Modification-order search results are always
 * supported. Sub-second revision support depends on the server version read from the injected
 * repository state provider, so repository state must be available when that capability is
 * queried.
 */
package com.selvovo.connector.ibm.rtc;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.spi.DefineArtifactServiceCapabilitiesOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.ibm.rtc.crud.RtcRetrieveRepositoryStateOperation;

import javax.inject.Inject;

public class RtcArtifactServiceCapabilities extends DefineArtifactServiceCapabilitiesOperation {

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	protected boolean supportsSearchResultsInModificationOrder(ArtifactSchemaScope schemaScope, SearchType searchType) {
		// Holds for every schema scope and search type, since both arguments are ignored.
		return true;
	}

	/** Sub-second revision resolution is only available on servers older than version 7. */
	@Override
	protected boolean supportsSubSecondRevisionResolution(ArtifactSchemaScope artifactSchemaScope) {
		return isEarlierVersionThan7();
	}

	/**
	 * True only when RtcVersion ordering puts the stored SERVER_VERSION strictly before version
	 * "7"; the key comes from RtcRetrieveRepositoryStateOperation.
	 */
	private boolean isEarlierVersionThan7() {
		return repositoryStateProvider.get().get(RtcRetrieveRepositoryStateOperation.SERVER_VERSION)
				.compareTo(new RtcVersion("7")) < 0;
	}

}
