/*
 * Probes the TFS server to record repository state: the newest REST API version it answers,
 * whether its project collections endpoint is reachable, the SDK version in use, and whether only
 * REST may be used. Versions are tried from newest to oldest against the project collections
 * endpoint until one succeeds, and cumulative flags are then stored. The endpoint-access key is
 * written at most once per instance, so the first outcome to reach it wins.
 */
package com.selvovo.connector.microsoft.tfs.repository;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.repository.RetrieveRepositoryStateOperation;
import com.selvovo.connector.microsoft.tfs.TfsRepositoryLocationParser;
import com.selvovo.connector.microsoft.tfs.TfsSdkConnectorRequirementValidator;
import com.selvovo.connector.microsoft.tfs.TfsSdkVersion;
import com.selvovo.connector.microsoft.tfs.rest.TfsApiVersionInvalidException;
import com.selvovo.connector.microsoft.tfs.rest.TfsNeedsEditInstanceLevelPermissionException;
import com.selvovo.connector.microsoft.tfs.rest.TfsNotFoundWithNoParseableResponseException;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsCollection;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsCollections;

import javax.inject.Inject;

public class TfsRetrieveRepositoryStateOperation extends RetrieveRepositoryStateOperation {

	public static final String VERSION_DETECTION_ENDPOINT = "_apis/projectcollections";

	@Inject
	private RestClient restClient;

	@Inject
	private ArtifactRepository repository;

	/**
	 * This guard is never reset, so the endpoint-access key is stored at most once per instance.
	 */
	private boolean canAccessProjectCollectionsRestEndpointKeySet = false;

	@Override
	protected void retrieveRepositoryState() {
		setVersionKeys();
		// Runs after version probing, so it only takes effect when no probe stored a value, for
		// example when every api-version was rejected.
		setProjectCollectionsRestEndpoint(false);
		setTfsSdkVersion();
		setRestOnlySupport();
	}

	private void setVersionKeys() {
		for (TfsRepositoryVersion version : TfsRepositoryVersion.values()) {
			boolean isSupported = shouldAlsoTestPreviewVersion(version) //
					? isVersionOrPreviewVersionSupported(version.getLabel())
					: isVersionSupported(version.getLabel());
			if (isSupported) {
				// versions are ordered from most recent to oldest, so the first
				// supported one marks itself and all older versions as supported
				setSupportForVersion(version);
				return;
			}
		}
		// none of the known REST API versions is supported by the repository
		setNoSupportForAllRestVersions();
	}

	/**
	 * Versions 2.2 and 2.3 are also tried with a -preview suffix; for example, 2.3 is tried, then
	 * 2.3-preview, before moving to the next older version.
	 */
	private boolean shouldAlsoTestPreviewVersion(TfsRepositoryVersion versionKey) {
		return versionKey == TfsRepositoryVersion.TwoPointTwo ||
				versionKey == TfsRepositoryVersion.TwoPointThree;
	}

	private boolean isVersionOrPreviewVersionSupported(String versionString) {
		return isVersionSupported(versionString) ||
				isVersionSupported(versionString + "-preview");
	}

	/**
	 * A version counts as supported when both requests complete, or when the server replies that
	 * instance-level edit permission is needed. In the permission case, endpoint access is
	 * recorded as false. An invalid api-version, or a not-found reply with no parseable body,
	 * means unsupported. Any other exception propagates out of the state retrieval.
	 */
	private boolean isVersionSupported(String version) {
		try {
			String uri = UriUtil.replaceUriVariables(
					VERSION_DETECTION_ENDPOINT + "?api-version={0}", version);

			TfsCollections collections = restClient.doGet(uri,
					TfsCollections.class);
			attemptToAccessCollection(collections, version);
			setProjectCollectionsRestEndpoint(true);
		} catch (TfsNeedsEditInstanceLevelPermissionException e) {
			setProjectCollectionsRestEndpoint(false);
		} catch (TfsApiVersionInvalidException
				| TfsNotFoundWithNoParseableResponseException e) {
			return false;
		}
		return true;
	}

	/**
	 * Also fetches the first collection by its guid with the same api-version, so a version counts
	 * only if one collection can be read too. An empty collection list skips this step.
	 */
	private void attemptToAccessCollection(TfsCollections collections, String version) {
		if (!collections.getCollections().isEmpty()) {
			String uri = UriUtil.replaceUriVariables(
					VERSION_DETECTION_ENDPOINT + "/{0}?api-version={1}",
					collections.getCollections().get(0).getGuid(), version);
			restClient.doGet(uri, TfsCollection.class);
		}
	}

	/**
	 * The enum order runs from newest to oldest, so compareTo >= 0 marks the given version and
	 * every older one. For example, detecting 3.1 stores true for 3.1 through 2.0 and false for
	 * 3.2 and newer.
	 */
	private void setSupportForVersion(TfsRepositoryVersion otherVersion) {
		for (TfsRepositoryVersion thisVersion : TfsRepositoryVersion.values()) {
			storeValue(thisVersion.getRepositoryStateKey(),
					(thisVersion.compareTo(otherVersion) >= 0));
		}
	}

	private void setNoSupportForAllRestVersions() {
		for (TfsRepositoryVersion thisVersion : TfsRepositoryVersion.values()) {
			storeValue(thisVersion.getRepositoryStateKey(), false);
		}
	}

	private void setProjectCollectionsRestEndpoint(boolean value) {
		if (!canAccessProjectCollectionsRestEndpointKeySet) {
			storeValue(TfsRepositoryStateKeys.CAN_ACCESS_PROJECT_COLLECTIONS_REST_ENDPOINT, value);
			canAccessProjectCollectionsRestEndpointKeySet = true;
		}
	}

	private void setTfsSdkVersion() {
		TfsSdkVersion version = new TfsSdkConnectorRequirementValidator().getSdkVersion();
		storeValue(TfsRepositoryStateKeys.TFS_SDK_VERSION, version.getAggregatedVersion());
	}

	private void setRestOnlySupport() {
		storeValue(TfsRepositoryStateKeys.CAN_USE_ONLY_REST, canUseRestOnly());
	}

	private boolean canUseRestOnly() {
		return TfsRepositoryLocationParser.isOnDemand(repository);
	}

}
