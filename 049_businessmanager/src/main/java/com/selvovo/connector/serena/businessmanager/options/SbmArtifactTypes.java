/*
 * Classifies SBM table ids, and type and project pairs, as release packages, release trains, or
 * deployable versus planning release trains. It does this by comparing them against fixed table
 * ids and against a project's internal-name property. The constructor is private, so only the
 * static helpers are ever used.
 */
package com.selvovo.connector.serena.businessmanager.options;

import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Objects;

import org.eclipse.jdt.annotation.Nullable;

public class SbmArtifactTypes {
	public static final String DEPLOYABLE_RELEASE_TRAIN_INTERNAL_NAME = "TRM_RLM_RELEASE_TRAINS.RELEASE_TRAIN_DEPLOYMENTS"; //$NON-NLS-1$
	public static final String RELEASE_PACKAGE_TABLE_ID = "TRM_RLM_TURNOVERS"; //$NON-NLS-1$
	public static final String RELEASE_TRAIN_TABLE_ID = "TRM_RLM_RELEASE_TRAINS"; //$NON-NLS-1$

	public static boolean isDeployableReleaseTrain(ValueWithLabel type, ValueWithLabel project) {
		return isReleaseTrain(type.getId()) && isDeployableReleaseTrainProject(project);
	}

	/**
	 * A release train counts as planning whenever its project does not pass the deployable check,
	 * including a project with no internal-name property at all.
	 */
	public static boolean isPlanningReleaseTrains(ValueWithLabel artifactType, ValueWithLabel project) {
		return isReleaseTrain(artifactType.getId()) && !isDeployableReleaseTrainProject(project);
	}

	public static boolean isReleaseControlType(@Nullable String tableId) {
		return isReleasePackage(tableId) || isReleaseTrain(tableId);
	}

	/**
	 * True only when the property is present and equals the deployable release train name exactly.
	 */
	private static boolean isDeployableReleaseTrainProject(ValueWithLabel project) {
		return project.hasProperty("project-internal-name") //$NON-NLS-1$
				&& project.getProperty("project-internal-name") //$NON-NLS-1$
						.equals(DEPLOYABLE_RELEASE_TRAIN_INTERNAL_NAME);
	}

	public static boolean isReleaseTrain(@Nullable String tableId) {
		return Objects.equals(tableId, RELEASE_TRAIN_TABLE_ID);
	}

	public static boolean isReleasePackage(@Nullable String tableId) {
		return Objects.equals(tableId, RELEASE_PACKAGE_TABLE_ID);
	}

	private SbmArtifactTypes() {
		// Disabling Constructor
	}
}
