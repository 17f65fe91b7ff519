package com.selvovo.connector.microsoft.tfs;

import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.repository.TfsRepositoryStateKeys;

/**
 * Queries specific capabilities of a given server. The capabilities are based on the repository state. This is a
 * dumping ground for conditionals to support different TFS server capabilities.
 */
public final class TfsServerCapabilities {
	private TfsServerCapabilities() {

	}

	/**
	 * REST-only operation is possible when the state says so outright, or when REST 4.1 and the
	 * collections endpoint are both available and the TFS SDK cannot be loaded.
	 */
	public static boolean canSupportRestOnly(RepositoryStateProvider repositoryStateProvider) {
		return isFullyRest(repositoryStateProvider) || isMostlyRestAndTeeUnavailable(repositoryStateProvider);
	}

	private static boolean isFullyRest(RepositoryStateProvider repositoryStateProvider) {
		// Each check reads the current repository state on every call and caches nothing, so
		// results follow later state updates.
		return repositoryStateProvider.get().get(TfsRepositoryStateKeys.CAN_USE_ONLY_REST);
	}

	private static boolean isMostlyRestAndTeeUnavailable(RepositoryStateProvider repositoryStateProvider) {
		// The SDK check is last, so with && it is consulted only when both REST flags are already
		// true.
		return supportsRestV4Dot1(repositoryStateProvider)
				&& supportsListingProjectCollectionsOverRest(repositoryStateProvider)
				&& !TfsSdkAvailability.isTfsSdkAvailable();
	}

	/**
	 * Collections can be retrieved from the Team Foundation Server directly over REST and don't need the Team
	 * Explorer Everywhere libraries.
	 */
	public static boolean supportsListingProjectCollectionsOverRest(RepositoryStateProvider repositoryStateProvider) {
		return repositoryStateProvider.get().get(TfsRepositoryStateKeys.CAN_ACCESS_PROJECT_COLLECTIONS_REST_ENDPOINT);
	}

	/**
	 * Comment impersonation is only supported before TFS 2015.
	 */
	public static boolean supportsCommentImpersonation(RepositoryStateProvider repositoryStateProvider) {
		// This is the exact inverse of supportsRetrievePersonFieldsOverRest, so the two are never
		// true together.
		return !isTfs2015OrAbove(repositoryStateProvider);
	}

	/**
	 * Since TFS 2015, person fields can be retrieved over REST.
	 */
	public static boolean supportsRetrievePersonFieldsOverRest(RepositoryStateProvider repositoryStateProvider) {
		return isTfs2015OrAbove(repositoryStateProvider);
	}

	/**
	 * Since TFS 2015 Update 3, artifacts can be created and updated over REST.
	 */
	public static boolean supportsCreateAndUpdateArtifactOverRest(RepositoryStateProvider repositoryStateProvider) {
		return isTfs2015Update3OrAbove(repositoryStateProvider);
	}

	/**
	 * Work item metadata can be retrieved over REST when REST API 4.1 is available.
	 */
	public static boolean supportsRestWorkItemSchemas(RepositoryStateProvider repositoryStateProvider) {
		return supportsRestV4Dot1(repositoryStateProvider);
	}

	/**
	 * Since TFS 2015, some basic features have been supported over REST.
	 */
	public static boolean supportsRest(RepositoryStateProvider repositoryStateProvider) {
		return isTfs2015OrAbove(repositoryStateProvider);
	}

	/**
	 * REST API v3 is tied to the TFS 2017 flag, and v4.1 below to the TFS 2018 Update 2 flag. The
	 * REST-only path in isMostlyRestAndTeeUnavailable depends on v4.1.
	 */
	public static boolean supportsRestV3(RepositoryStateProvider repositoryStateProvider) {
		return isTfs2017OrAbove(repositoryStateProvider);
	}

	public static boolean supportsRestV4Dot1(RepositoryStateProvider repositoryStateProvider) {
		return isTfs2018Update2OrAbove(repositoryStateProvider);
	}

	/**
	 * Since TFS 2015, Git links are supported.
	 */
	public static boolean supportsGitLinks(RepositoryStateProvider repositoryStateProvider) {
		return isTfs2015OrAbove(repositoryStateProvider);
	}

	/**
	 * Since TFS 2015, the allowed workflows of an artifact can be retrieved.
	 */
	public static boolean supportsArtifactWorkflowRetrieval(RepositoryStateProvider repositoryStateProvider) {
		return isTfs2015OrAbove(repositoryStateProvider);
	}

	/**
	 * Since TFS 2020, tags are writeable.
	 */
	public static boolean supportsWriteableTags(RepositoryStateProvider repositoryStateProvider) {
		return isTfs2020OrAbove(repositoryStateProvider);
	}

	/**
	 * Since TFS 2020, the sixth major version of the TestManagement REST API is available.
	 */
	public static boolean supportsTestManagement6(RepositoryStateProvider repositoryStateProvider) {
		return isTfs2020OrAbove(repositoryStateProvider);
	}

	/**
	 * Since TFS 2022, the seventh major version of the TestManagement REST API is available.
	 */
	public static boolean supportsTestManagement7(RepositoryStateProvider repositoryStateProvider) {
		return isTfs2022OrAbove(repositoryStateProvider);
	}

	/**
	 * Deletion of work items over REST is supported since TFS 2015 Update 2.
	 */
	public static boolean supportsRestWorkItemDeletion(RepositoryStateProvider repositoryStateProvider) {
		return isTfs2015Update2OrAbove(repositoryStateProvider);
	}

	/**
	 * Favorite queries are supported over REST since TFS 2015 Update 3.
	 */
	public static boolean supportsRestFavoriteQueries(RepositoryStateProvider repositoryStateProvider) {
		return isTfs2015Update3OrAbove(repositoryStateProvider);
	}

	/**
	 * Each "or above" flag is read on its own. Nothing here derives one from another, so
	 * consistency (2017 implying 2015, for example) rests on whatever writes the state.
	 */
	private static boolean isTfs2015OrAbove(RepositoryStateProvider repositoryStateProvider) {
		return repositoryStateProvider.get().get(TfsRepositoryStateKeys.IS_TFS_2015_OR_ABOVE);
	}

	private static boolean isTfs2015Update2OrAbove(RepositoryStateProvider repositoryStateProvider) {
		return repositoryStateProvider.get().get(TfsRepositoryStateKeys.IS_TFS_2015_UPDATE_2_OR_ABOVE);
	}

	private static boolean isTfs2015Update3OrAbove(RepositoryStateProvider repositoryStateProvider) {
		return repositoryStateProvider.get().get(TfsRepositoryStateKeys.IS_TFS_2015_UPDATE_3_OR_ABOVE);
	}

	private static boolean isTfs2017OrAbove(RepositoryStateProvider repositoryStateProvider) {
		return repositoryStateProvider.get().get(TfsRepositoryStateKeys.IS_TFS_2017_OR_ABOVE);
	}

	private static boolean isTfs2018Update2OrAbove(RepositoryStateProvider repositoryStateProvider) {
		return repositoryStateProvider.get().get(TfsRepositoryStateKeys.IS_TFS_2018_UPDATE_2_OR_ABOVE);
	}

	private static boolean isTfs2020OrAbove(RepositoryStateProvider repositoryStateProvider) {
		return repositoryStateProvider.get().get(TfsRepositoryStateKeys.IS_TFS_2020_OR_ABOVE);
	}

	private static boolean isTfs2022OrAbove(RepositoryStateProvider repositoryStateProvider) {
		return repositoryStateProvider.get().get(TfsRepositoryStateKeys.IS_TFS_2022_OR_ABOVE);
	}
}
