package com.selvovo.connector.microsoft.tfs.repository;

import com.selvovo.artifacts.spi.repository.RepositoryStateKey;

/**
 * Used to keep TFS repository versioning information in a single location.
 *
 * <p>
 *
 * Some TFS repository data, such as schemas and fields, differs across TFS
 * versions. Each repository can only have one version, so each of these enums
 * establishes that a support is present (set to TRUE) if a repository's
 * detected version is at or later than the enum's label version.
 *
 * <p>
 *
 * Note that the enum order is ordered from most recent version to most ancient
 * version. The version detection code relies on this ordering, so don't
 * rearrange or else detection breaks!
 */
public enum TfsRepositoryVersion {

	/**
	 * The label is the REST api-version that is probed. Detection walks values() in declaration
	 * order and stops at the first supported label. compareTo relies on ordinals, so newer
	 * versions must stay above older ones.
	 */
	SevenPointOh("7.0", TfsRepositoryStateKeys.IS_TFS_2022_OR_ABOVE),

	SixPointOh("6.0", TfsRepositoryStateKeys.IS_TFS_2020_OR_ABOVE),

	FivePointOh("5.0", TfsRepositoryStateKeys.IS_TFS_2019_OR_ABOVE),

	FourPointOne("4.1", TfsRepositoryStateKeys.IS_TFS_2018_UPDATE_2_OR_ABOVE),

	FourPointOh("4.0", TfsRepositoryStateKeys.IS_TFS_2018_OR_ABOVE),

	ThreePointTwo("3.2", TfsRepositoryStateKeys.IS_TFS_2017_UPDATE_2_OR_ABOVE),

	ThreePointOne("3.1", TfsRepositoryStateKeys.IS_TFS_2017_UPDATE_1_OR_ABOVE),

	ThreePointOh("3.0", TfsRepositoryStateKeys.IS_TFS_2017_OR_ABOVE),

	TwoPointThree("2.3", TfsRepositoryStateKeys.IS_TFS_2015_UPDATE_3_OR_ABOVE),

	TwoPointTwo("2.2", TfsRepositoryStateKeys.IS_TFS_2015_UPDATE_2_OR_ABOVE),

	TwoPointOne("2.1", TfsRepositoryStateKeys.IS_TFS_2015_UPDATE_1_OR_ABOVE),

	TwoPointOh("2.0", TfsRepositoryStateKeys.IS_TFS_2015_OR_ABOVE);

	private final String label;

	private final RepositoryStateKey<Boolean> repositoryStateKey;

	TfsRepositoryVersion(String label, RepositoryStateKey<Boolean> repositoryStateKey) {
		this.label = label;
		this.repositoryStateKey = repositoryStateKey;
	}

	public String getLabel() {
		return label;
	}

	public RepositoryStateKey<Boolean> getRepositoryStateKey() {
		return repositoryStateKey;
	}

}
