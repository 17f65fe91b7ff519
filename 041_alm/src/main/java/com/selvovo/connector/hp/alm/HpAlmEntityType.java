/*
 * Static helpers that classify HP ALM entity type ids and translate them into connector concepts.
 * Callers pass a type id and get back set membership checks, the matching standard test management
 * type, the fixed root folder id for types that have one, or the step type for an entity. All
 * state lives in private or immutable static tables, and the private constructor blocks
 * instantiation.
 */
package com.selvovo.connector.hp.alm;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.testmanagement.TestManagementArtifactTypes;

import java.util.Map;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 * An HpAlmEntityType represents a HP ALM entity type.
 */
public class HpAlmEntityType {
	public static final String ATTACHMENT = "attachment";
	public static final String DEFECT = "defect";
	public static final String REQUIREMENT = "requirement";
	public static final String TEST = "test"; // test plan entity
	public static final String TEST_CONFIG = "test-config"; // test plan entity
	public static final String TEST_RUN = "run"; // test lab entity
	public static final String TEST_FOLDER = "test-folder"; //Test Plan folder entity
	public static final String DEFECT_LINK = "defect-link";
	public static final String TEST_SET = "test-set"; // test lab entity
	public static final String TEST_SET_FOLDER = "test-set-folder"; // Test Lab folder entity
	public static final String TEST_INSTANCE = "test-instance";
	public static final String RELEASE = "release";
	public static final String CYCLE = "release-cycle";
	public static final String DESIGN_STEP = "design-step";
	public static final String RUN_STEP = "run-step";
	/**
	 * Lists eleven of the declared types; ATTACHMENT, DEFECT_LINK, DESIGN_STEP and RUN_STEP are
	 * not in it.
	 */
	public static final Set<String> SUPPORTED_ENTITY_TYPES = ImmutableSet.of(DEFECT, REQUIREMENT, TEST, TEST_CONFIG,
			TEST_FOLDER, TEST_SET, TEST_SET_FOLDER, TEST_INSTANCE, TEST_RUN, RELEASE, CYCLE);

	private static final Set<String> TEST_MODULE_ENTITY = Sets.newHashSet(TEST, TEST_SET, TEST_INSTANCE, TEST_RUN);
	private static final Set<String> TEST_STEP_ENTITY = Sets.newHashSet(DESIGN_STEP, RUN_STEP);

	private static final long DEFAULT_ROOT_FOLDER_ID = 0;

	public static final long DEFAULT_TEST_SET_ID = 0;
	private static final long TEST_SET_UNATTACHED_FOLDER_ID = -2;

	private static final long TEST_ROOT_FOLDER_ID = 2;

	/**
	 * Only four types have a root folder. REQUIREMENT and TEST_SET_FOLDER use
	 * DEFAULT_ROOT_FOLDER_ID, TEST_SET uses TEST_SET_UNATTACHED_FOLDER_ID and TEST_FOLDER uses
	 * TEST_ROOT_FOLDER_ID.
	 */
	private static final Map<String, Long> TYPES_TO_ROOT_FOLDER_IDS = ImmutableMap.of(REQUIREMENT,
			DEFAULT_ROOT_FOLDER_ID, TEST_SET, TEST_SET_UNATTACHED_FOLDER_ID, TEST_SET_FOLDER, DEFAULT_ROOT_FOLDER_ID,
			TEST_FOLDER, TEST_ROOT_FOLDER_ID);

	public static final boolean isTestModuleArtifact(String typeId) {
		return TEST_MODULE_ENTITY.contains(typeId);
	}

	public static final boolean isTestStep(String typeId) {
		return TEST_STEP_ENTITY.contains(typeId);
	}

	/**
	 * Returns null for every type other than the four test types, for example defect or test-set.
	 * typeId must not be null, because a switch on a null String throws NullPointerException.
	 */
	@Nullable
	public static TestManagementArtifactTypes getStandardType(String typeId) {
		switch (typeId) {
		case TEST:
			return TestManagementArtifactTypes.TEST_CASE_TEMPLATE;
		case TEST_CONFIG:
			return TestManagementArtifactTypes.TEST_CASE;
		case TEST_INSTANCE:
			return TestManagementArtifactTypes.TEST_EXECUTION;
		case TEST_RUN:
			return TestManagementArtifactTypes.TEST_RESULT;
		default:
			return null;
		}
	}

	public static boolean hasRootFolderIdForType(String type) {
		return TYPES_TO_ROOT_FOLDER_IDS.keySet().contains(type);
	}

	/**
	 * Call hasRootFolderIdForType first when the type may be outside the map. For DEFECT,
	 * checkState throws IllegalStateException naming the type, while TEST_FOLDER returns 2.
	 */
	public static Long getRootFolderIdForType(String type) {
		Preconditions.checkState(hasRootFolderIdForType(type), "Cannot apply root folder ID for type %s", type);
		return TYPES_TO_ROOT_FOLDER_IDS.get(type);
	}

	/**
	 * Reads the entity's TYPE attribute through getAttributeChecked. A test entity gets
	 * DESIGN_STEP, and every other type, such as run or test-instance, falls to RUN_STEP.
	 */
	public static String getTestStepTypeForEntity(Entity entity) {
		String type = entity.getAttributeChecked(ArtifactFields.TYPE).getId();
		return (TEST.equals(type)) ? DESIGN_STEP : RUN_STEP;
	}

	private HpAlmEntityType() {
	}

}
