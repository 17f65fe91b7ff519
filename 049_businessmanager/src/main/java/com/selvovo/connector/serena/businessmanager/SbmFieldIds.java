/*
 * Holds the SBM field ids this connector refers to, and sorts them per artifact type into sets
 * that answer one yes/no question each: is the field forced read-only (on every write, or only at
 * creation), is it ignored (in general, or in transition schemas), and is it a single or multi
 * value-with-label primary table reference. Each predicate checks a common list first where one
 * exists, then uses SbmArtifactTypes to pick the release package list or, failing that, the
 * release train list. Any other artifact type gets false unless the field is in a common list. All
 * state is static immutable lists, so calls can come in any order.
 */
package com.selvovo.connector.serena.businessmanager;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.options.SbmArtifactTypes;

import java.util.List;

public class SbmFieldIds {
	/**
	 * Values are SBM field names, and every list below matches them with exact, case-sensitive
	 * equals.
	 */
	public static final String ACTIVE_INACTIVE = "ACTIVEINACTIVE";
	public static final String MODIFIER = "LASTMODIFIER";
	public static final String MODIFIED = "LASTMODIFIEDDATE";
	public static final String SUBMITTER = "SUBMITTER";
	public static final String CREATED = "SUBMITDATE";
	public static final String DESCRIPTION = "DESCRIPTION";
	public static final String TITLE = "TITLE";
	public static final String RESULT = "RESULT";
	public static final String COMPLETED = "CLOSEDATE";
	public static final String OWNER = "OWNER";
	public static final String SECONDARY_OWNER = "SECONDARYOWNER";

	/**
	 * Ids in this group and the next are used by the release package and release train lists;
	 * some, such as COPIED_FROM_TURNOVER, appear in lists for both types.
	 */
	public static final String DEPLOYMENT_PATH = "RLM_DEPLOYMENT_PATH";
	public static final String TASK_COLLECTION_ID = "RLM_TASK_COLL_ID";
	public static final String REQUEST_COLLECTION_ID = "REQUEST_COLLECTION_ID";
	public static final String COPIED_FROM_TURNOVER = "RLM_COPIED_FROM";
	public static final String PARENT_PACKAGE = "RLM_PARENT_PACKAGE";
	public static final String CHILD_PACKAGES = "RLM_CHILD_PACKAGES";
	public static final String TEAM_LEAD = "TEAM_LEAD";
	public static final String CURRENT_SCHEDULED_ITEM = "RLM_CURRENT_ENVIRONMENT";
	public static final String EXECUTION_ENVIRONMENT = "RLM_RELATED_ENVIRONMENT";
	public static final String DEPLOY_DATE = "RLM_DEPLOY_DATE";
	public static final String RELEASE_TRAIN = "RLM_RELEASE_TRAIN";
	public static final String SOURCE_COLLECTION_ID = "RLM_SOURCE_COLLECTION_ID";
	public static final String LAST_DEPLOYMENT_DATE = "RLM_LAST_DEPLOYMENT_DATE";
	public static final String CHILD_PACKAGE = "RLM_CHILD_PACKAGE";
	public static final String PARENT_CHILD_PACKAGE = "PARENT_CHILD_PACKAGE";
	public static final String TASK_COUNT = "RLM_TASK_COUNT";
	public static final String WAITING_FOR_ORCHESTRATION = "RLM_WAITING_FOR_ORCH";
	public static final String MESSAGE_LOG = "RLM_MESSAGE_LOG";

	public static final String RELEASE_MANAGER = "RLM_RELEASE_MANAGER";
	public static final String RELEASE_ENGINEER = "RLM_RELEASE_ENGINEER";
	public static final String RELEASE_PACKAGES = "RLM_TURNOVERS";
	public static final String EXECUTION_ENVIRONMENTS = "RLM_EXECUTION_ENVIRONMENTS";
	public static final String OPTIONAL_ENVIRONMENTS = "OPTIONAL_ENVIRONMENTS";
	public static final String MILESTONES = "RLM_MILESTONES";
	public static final String PLANNING_EXIT_CRITERIA = "RLM_SCOPING_EXIT_CRITERIA";
	public static final String DEVELOPMENT_EXIT_CRITERIA = "RLM_CONST_EXIT_CRITERIA";
	public static final String QA_EXIT_CRITERIA = "RLM_QA_EXIT_CRITERIA";
	public static final String APPLICATION_VERSION = "APPLICATION_RELEASE";
	public static final String RELEASE_APPROVAL = "RLM_EXEC_APPROVAL";
	public static final String CONFIGURATION_OVERRIDE = "CONFIGURATION_OVERRIDE";
	public static final String DEPLOYMENT_UNIT_WIDGET_ADD = "DEPLOYMENT_UNIT_WIDGET_ADD";
	public static final String DEPLOYMENT_UNIT_WIDGET_VIEW = "DEPLOYMENT_UNIT_WIDGET_VIE";
	public static final String REQUEST_WIDGET_ADD = "REQUEST_WIDGET_ADD";
	public static final String REQUEST_WIDGET_VIEW = "REQUEST_WIDGET_VIEW";
	public static final String RELEASE_TRAIN_RELEASE_TYPE = "RELEASE_TYPE";
	public static final String RELEASE_PACKAGE_RELEASE_TYPE = "RLM_RELEASE_TYPE";
	public static final String TASK_TEMPLATE = "RLM_TASK_TEMPLATE";
	public static final String TASK_ACTION_RULES = "TASK_ACTION_RULES";
	public static final String WORKFLOW = "RLM_WORKFLOW";

	public static final String RESOLUTION = "RESOLUTION";
	public static final String ISSUE = "ISSUE";
	public static final String RLM_DEPLOY_RESULT = "RLM_DEPLOY_RESULT";
	public static final String PRIORITY = "PRIORITY";
	public static final String SEVERITY = "SEVERITY";
	public static final String ISSUE_TYPE = "ISSUETYPE";

	/**
	 * Checked before the artifact type is looked at, so OWNER, for example, is read-only even for
	 * a type that is neither a release package nor a release train.
	 */
	private static final List<String> COMMMON_READ_ONLY_FIELDS = ImmutableList.of(SbmFieldIds.COMPLETED,
			SbmFieldIds.CREATED, SbmFieldIds.MODIFIED, SbmFieldIds.MODIFIER, SbmFieldIds.OWNER, SbmFieldIds.SUBMITTER);

	/**
	 * Shared by isIgnored and isIgnoredForTransitionSchema, so ISSUE is ignored for every artifact
	 * type in both.
	 */
	private static final List<String> COMMON_IGNORED_FIELDS = ImmutableList.of(SbmFieldIds.ISSUE);

	/**
	 * Used for every write that is not a creation; compared with the creation list, it holds
	 * DEPLOYMENT_PATH but not EXECUTION_ENVIRONMENT or PARENT_PACKAGE, so DEPLOYMENT_PATH can be
	 * set only when the package is created.
	 */
	private static final List<String> RELEASE_PACKAGE_READ_ONLY_FIELDS = ImmutableList.of(SbmFieldIds.CHILD_PACKAGES,
			SbmFieldIds.COPIED_FROM_TURNOVER, SbmFieldIds.CURRENT_SCHEDULED_ITEM, SbmFieldIds.DEPLOYMENT_PATH,
			SbmFieldIds.LAST_DEPLOYMENT_DATE, SbmFieldIds.PARENT_CHILD_PACKAGE, SbmFieldIds.RELEASE_TRAIN,
			SbmFieldIds.REQUEST_COLLECTION_ID, SbmFieldIds.TASK_COLLECTION_ID, SbmFieldIds.TASK_COUNT,
			SbmFieldIds.WAITING_FOR_ORCHESTRATION);

	/**
	 * Holds RELEASE_TRAIN_RELEASE_TYPE, which the creation list below lacks, so a train's release
	 * type can be given at creation but is read-only afterwards.
	 */
	private static final List<String> RELEASE_TRAIN_READ_ONLY_FIELDS = ImmutableList.of(
			SbmFieldIds.COPIED_FROM_TURNOVER, SbmFieldIds.CURRENT_SCHEDULED_ITEM,
			SbmFieldIds.RELEASE_TRAIN_RELEASE_TYPE, SbmFieldIds.RELEASE_APPROVAL, SbmFieldIds.RELEASE_PACKAGES,
			SbmFieldIds.REQUEST_COLLECTION_ID, SbmFieldIds.TASK_COLLECTION_ID, SbmFieldIds.WORKFLOW);

	// These fields are readonly for creation. They are either set after creation of this item (in turn causing a modify), or by methods other than
	// create / modify.

	private static final List<String> RELEASE_PACKAGE_READ_ONLY_FIELDS_FOR_CREATION = ImmutableList.of(
			// set by create operation
			SbmFieldIds.CHILD_PACKAGES,
			// set by "copy" operation
			SbmFieldIds.COPIED_FROM_TURNOVER,
			// set by "schedule to deploy" operation on ER
			SbmFieldIds.CURRENT_SCHEDULED_ITEM,
			// moot until the above is set
			SbmFieldIds.EXECUTION_ENVIRONMENT,
			// set by SBM in response to running the deployment
			SbmFieldIds.LAST_DEPLOYMENT_DATE,
			// set by other create operations
			SbmFieldIds.PARENT_CHILD_PACKAGE,
			// set as part of relationship
			SbmFieldIds.PARENT_PACKAGE,
			// set as part of relationship
			SbmFieldIds.RELEASE_TRAIN,
			// not currently in create schema, but listed just in case
			SbmFieldIds.REQUEST_COLLECTION_ID, SbmFieldIds.TASK_COLLECTION_ID, SbmFieldIds.TASK_COUNT,
			SbmFieldIds.WAITING_FOR_ORCHESTRATION);

	/**
	 * Compared with the list used after creation, it adds EXECUTION_ENVIRONMENT and drops
	 * RELEASE_TRAIN_RELEASE_TYPE.
	 */
	private static final List<String> RELEASE_TRAIN_READ_ONLY_FIELDS_FOR_CREATION = ImmutableList.of(
			// set by "copy" operation
			SbmFieldIds.COPIED_FROM_TURNOVER,
			// set by "schedule to deploy" operation on ER
			SbmFieldIds.CURRENT_SCHEDULED_ITEM,
			// set by SBM in response to running the deployment
			SbmFieldIds.EXECUTION_ENVIRONMENT,
			// not currently in create schema, but listed just in case
			SbmFieldIds.REQUEST_COLLECTION_ID, SbmFieldIds.RELEASE_APPROVAL, SbmFieldIds.RELEASE_PACKAGES,
			SbmFieldIds.TASK_COLLECTION_ID, SbmFieldIds.WORKFLOW);

	/**
	 * Used by both isIgnored and isIgnoredForTransitionSchema for release trains.
	 */
	private static final List<String> RELEASE_TRAIN_IGNORED_FIELDS = ImmutableList.of(SbmFieldIds.RLM_DEPLOY_RESULT);

	/**
	 * Only isIgnoredForTransitionSchema reads this; isIgnored has no release package list, so
	 * DEPLOY_DATE is ignored for a package only in transition schemas.
	 */
	private static final List<String> RELEASE_PACKAGE_IGNORED_TRANSITION_FIELDS = ImmutableList.of(
			SbmFieldIds.DEPLOY_DATE, SbmFieldIds.SOURCE_COLLECTION_ID);

	/**
	 * Single value-with-label fields per type; these lists have no common part, so a type that is
	 * neither a package nor a train never matches.
	 */
	private static final List<String> RELEASE_PACKAGE_PRIMARY_TABLES_SUPPORTED_AS_VWL_FIELDS = ImmutableList.of(
			SbmFieldIds.APPLICATION_VERSION, SbmFieldIds.COPIED_FROM_TURNOVER, SbmFieldIds.DEPLOYMENT_PATH,
			SbmFieldIds.EXECUTION_ENVIRONMENT, SbmFieldIds.RELEASE_APPROVAL, SbmFieldIds.TASK_TEMPLATE);

	private static final List<String> RELEASE_TRAIN_PRIMARY_TABLES_SUPPORTED_AS_VWL_FIELDS = ImmutableList.of(
			SbmFieldIds.CONFIGURATION_OVERRIDE, SbmFieldIds.DEPLOYMENT_PATH, SbmFieldIds.DEPLOYMENT_UNIT_WIDGET_ADD,
			SbmFieldIds.DEPLOYMENT_UNIT_WIDGET_VIEW, SbmFieldIds.EXECUTION_ENVIRONMENT, SbmFieldIds.RELEASE_APPROVAL,
			SbmFieldIds.REQUEST_WIDGET_ADD, SbmFieldIds.REQUEST_WIDGET_VIEW, SbmFieldIds.TASK_TEMPLATE);

	/**
	 * Multi value-with-label counterparts of the single-value lists above.
	 */
	private static final List<String> RELEASE_PACKAGE_PRIMARY_TABLES_SUPPORTED_AS_MULTI_VWL_FIELDS = ImmutableList.of(
			SbmFieldIds.OPTIONAL_ENVIRONMENTS, SbmFieldIds.EXECUTION_ENVIRONMENTS);

	private static final List<String> RELEASE_TRAIN_PRIMARY_TABLES_SUPPORTED_AS_MULTI_VWL_FIELDS = ImmutableList.of(
			SbmFieldIds.DEVELOPMENT_EXIT_CRITERIA, SbmFieldIds.EXECUTION_ENVIRONMENTS, SbmFieldIds.MILESTONES,
			SbmFieldIds.OPTIONAL_ENVIRONMENTS, SbmFieldIds.PLANNING_EXIT_CRITERIA, SbmFieldIds.QA_EXIT_CRITERIA,
			SbmFieldIds.TASK_ACTION_RULES);

	/**
	 * Example: "OWNER" returns true from the common list before artifactType.getId() is read,
	 * "RLM_TASK_COUNT" is true for a release package but false for a release train, and any field
	 * not in a list is false.
	 */
	public static boolean isForcedReadOnly(String fieldId, ValueWithLabel artifactType) {
		if (COMMMON_READ_ONLY_FIELDS.contains(fieldId)) {
			return true;
		}
		if (SbmArtifactTypes.isReleasePackage(artifactType.getId())) {
			return RELEASE_PACKAGE_READ_ONLY_FIELDS.contains(fieldId);
		} else if (SbmArtifactTypes.isReleaseTrain(artifactType.getId())) {
			return RELEASE_TRAIN_READ_ONLY_FIELDS.contains(fieldId);
		}
		return false;
	}

	/**
	 * Same flow as isForcedReadOnly, but with the creation lists: "RLM_DEPLOYMENT_PATH" is false
	 * here for a release package, while isForcedReadOnly returns true for it.
	 */
	public static boolean isForcedReadOnlyForCreation(String fieldId, ValueWithLabel artifactType) {
		if (COMMMON_READ_ONLY_FIELDS.contains(fieldId)) {
			return true;
		}
		if (SbmArtifactTypes.isReleasePackage(artifactType.getId())) {
			return RELEASE_PACKAGE_READ_ONLY_FIELDS_FOR_CREATION.contains(fieldId);
		} else if (SbmArtifactTypes.isReleaseTrain(artifactType.getId())) {
			return RELEASE_TRAIN_READ_ONLY_FIELDS_FOR_CREATION.contains(fieldId);
		}
		return false;
	}

	/**
	 * Only release trains have a type-specific list here: "RLM_DEPLOY_RESULT" is ignored for a
	 * train and not for a package.
	 */
	public static boolean isIgnored(String fieldId, ValueWithLabel artifactType) {
		if (COMMON_IGNORED_FIELDS.contains(fieldId)) {
			return true;
		}
		if (SbmArtifactTypes.isReleaseTrain(artifactType.getId())) {
			return RELEASE_TRAIN_IGNORED_FIELDS.contains(fieldId);
		}
		return false;
	}

	/**
	 * Unlike isIgnored, it also checks a release package list, so "RLM_DEPLOY_DATE" is true here
	 * for a package but false in isIgnored.
	 */
	public static boolean isIgnoredForTransitionSchema(String fieldId, ValueWithLabel artifactType) {
		if (COMMON_IGNORED_FIELDS.contains(fieldId)) {
			return true;
		}
		if (SbmArtifactTypes.isReleasePackage(artifactType.getId())) {
			return RELEASE_PACKAGE_IGNORED_TRANSITION_FIELDS.contains(fieldId);
		} else if (SbmArtifactTypes.isReleaseTrain(artifactType.getId())) {
			return RELEASE_TRAIN_IGNORED_FIELDS.contains(fieldId);
		}
		return false;
	}

	/**
	 * No common list is consulted, so the answer depends only on whether the artifact type is a
	 * package or a train.
	 */
	public static boolean isPrimaryTableValueWithLabelField(String fieldId, ValueWithLabel artifactType) {
		if (SbmArtifactTypes.isReleasePackage(artifactType.getId())) {
			return RELEASE_PACKAGE_PRIMARY_TABLES_SUPPORTED_AS_VWL_FIELDS.contains(fieldId);
		} else if (SbmArtifactTypes.isReleaseTrain(artifactType.getId())) {
			return RELEASE_TRAIN_PRIMARY_TABLES_SUPPORTED_AS_VWL_FIELDS.contains(fieldId);
		}
		return false;
	}

	/**
	 * Same shape as isPrimaryTableValueWithLabelField; EXECUTION_ENVIRONMENTS and
	 * OPTIONAL_ENVIRONMENTS are multi-valued for both types.
	 */
	public static boolean isPrimaryTableMultiValueWithLabelField(String fieldId, ValueWithLabel artifactType) {
		if (SbmArtifactTypes.isReleasePackage(artifactType.getId())) {
			return RELEASE_PACKAGE_PRIMARY_TABLES_SUPPORTED_AS_MULTI_VWL_FIELDS.contains(fieldId);
		} else if (SbmArtifactTypes.isReleaseTrain(artifactType.getId())) {
			return RELEASE_TRAIN_PRIMARY_TABLES_SUPPORTED_AS_MULTI_VWL_FIELDS.contains(fieldId);
		}
		return false;
	}

	/**
	 * Quirks are an indication that SBM data is buggy in some way. In this case, fields deemed "relational" are not always modeled
	 * as such with primary keys in SBM. This is the escape hatch to allow processing as a string anyway if
	 * necessary.
	 */
	public static boolean isRelationalFieldSupportedAsString(String fieldId) {
		// If there are multiple fields that need to be supported as strings, SBM needs to do some reengineering.
		return CURRENT_SCHEDULED_ITEM.equals(fieldId);
	}

	/**
	 * Constants class, not instantiatable
	 */
	private SbmFieldIds() {
	}
}
