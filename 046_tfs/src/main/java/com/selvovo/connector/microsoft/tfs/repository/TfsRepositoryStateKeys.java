/*
 * Declares repository-wide state keys that the state retrieval operation fills and other
 * operations read. They record whether only REST may be used, whether the project collections
 * endpoint is reachable, the SDK version text, and a chain of boolean version flags. The flags are
 * cumulative: a server detected at some level also has every older flag set to true. A server that
 * answers no probed API version has every flag false. The metadata operation checks the flags from
 * newest to oldest and reports the first one that is true.
 */
package com.selvovo.connector.microsoft.tfs.repository;

import com.selvovo.artifacts.spi.repository.RepositoryStateKey;

public final class TfsRepositoryStateKeys {

	/**
	 * True only when the repository location is on demand. It is set from the location alone, not
	 * by probing the server.
	 */
	public static final RepositoryStateKey<Boolean> CAN_USE_ONLY_REST = RepositoryStateKey
			.createBooleanKey("canUseOnlyRest");

	public static final RepositoryStateKey<Boolean> CAN_ACCESS_PROJECT_COLLECTIONS_REST_ENDPOINT = RepositoryStateKey
			.createBooleanKey("canAccessProjectCollectionsRestEndpoint");

	public static final RepositoryStateKey<Boolean> IS_TFS_2015_OR_ABOVE = RepositoryStateKey
			.createBooleanKey("isTfs2015OrAbove");

	public static final RepositoryStateKey<Boolean> IS_TFS_2015_UPDATE_1_OR_ABOVE = RepositoryStateKey
			.createBooleanKey("isTfs2015Update1OrAbove");

	public static final RepositoryStateKey<Boolean> IS_TFS_2015_UPDATE_2_OR_ABOVE = RepositoryStateKey
			.createBooleanKey("isTfs2015Update2OrAbove");

	public static final RepositoryStateKey<Boolean> IS_TFS_2015_UPDATE_3_OR_ABOVE = RepositoryStateKey
			.createBooleanKey("isTfs2015Update3OrAbove");

	public static final RepositoryStateKey<Boolean> IS_TFS_2017_OR_ABOVE = RepositoryStateKey
			.createBooleanKey("isTfs2017OrAbove");

	public static final RepositoryStateKey<Boolean> IS_TFS_2017_UPDATE_1_OR_ABOVE = RepositoryStateKey
			.createBooleanKey("isTfs2017Update1OrAbove");

	public static final RepositoryStateKey<Boolean> IS_TFS_2017_UPDATE_2_OR_ABOVE = RepositoryStateKey
			.createBooleanKey("isTfs2017Update2OrAbove");

	public static final RepositoryStateKey<Boolean> IS_TFS_2018_OR_ABOVE = RepositoryStateKey
			.createBooleanKey("isTfs2018OrAbove");

	public static final RepositoryStateKey<Boolean> IS_TFS_2018_UPDATE_2_OR_ABOVE = RepositoryStateKey
			.createBooleanKey("isTfs2018Update2OrAbove");

	public static final RepositoryStateKey<Boolean> IS_TFS_2019_OR_ABOVE = RepositoryStateKey
			.createBooleanKey("isTfs2019OrAbove");

	public static final RepositoryStateKey<Boolean> IS_TFS_2020_OR_ABOVE = RepositoryStateKey
			.createBooleanKey("isTfs2020OrAbove");

	public static final RepositoryStateKey<Boolean> IS_TFS_2022_OR_ABOVE = RepositoryStateKey
			.createBooleanKey("isTfs2022OrAbove");

	public static final RepositoryStateKey<String> TFS_SDK_VERSION = RepositoryStateKey
			.createStringKey("tfsSdkVersion");

	private TfsRepositoryStateKeys() {
	}

}
