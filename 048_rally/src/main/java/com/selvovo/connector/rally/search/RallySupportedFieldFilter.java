/*
 * Decides whether a Rally schema field may be used in a query-language search. filter needs three
 * checks to pass: the field carries the query-supported property; its value type is supported and
 * its id is not excluded for the artifact type; and any dependsOn field is met. Exclusions come
 * from a global id list plus per-type lists chosen by the Rally type name of the artifact type
 * option. The class holds only static members and cannot be instantiated.
 */
package com.selvovo.connector.rally.search;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.convert.fields.RallyFieldProperties;
import com.selvovo.connector.rally.options.RallyType;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Defines what fields in Rally schema are supported
 *
 */
public class RallySupportedFieldFilter {
	/**
	 * This type-name field is excluded only for Vision and Initiative, not for Theme.
	 */
	private static final String PORTFOLIO_ITEM_TYPE_NAME = "PortfolioItemTypeName";

	private static final String FLOW_STATE_CHANGED_DATE_FIELD_ID = "FlowStateChangedDate";

	private static final String DRAG_AND_DROP_RANK_FIELD_ID = "DragAndDropRank";

	private static final String VERSION_ID_FIELD_ID = "VersionId";

	private static final String TIME_SPENT_FIELD_ID = "TimeSpent";

	private static final String CHILD_STORY_PREDECESSOR_NOT_SCHEDULED_FIELD_ID = "ChildStoryPredecessorNotScheduled";

	private static final String CHILD_STORY_PREDECESSOR_SCHEDULED_IN_SAME_OR_LATER_ITERATION_FIELD_ID = "ChildStoryPredecessorScheduledInSameOrLaterIteration";

	private static final String PREDECESSOR_NOT_SCHEDULED_FIELD_ID = "PredecessorNotScheduled";

	private static final String PREDECESSOR_SCHEDULED_IN_SAME_OR_LATER_ITERATION_FIELD_ID = "PredecessorScheduledInSameOrLaterIteration";

	private static final String PERCENT_DONE_BY_STORY_COUNT_FIELD_ID = "PercentDoneByStoryCount";

	private static final String PERCENT_DONE_BY_STORY_PLAN_ESTIMATE_FIELD_ID = "PercentDoneByStoryPlanEstimate";

	private static final String LEAF_STORY_FIELD_ID = "LeafStoryPlanEstimateTotal";

	private static final String ACCEPTED_LEAF_STORY_FIELD_ID = "AcceptedLeafStoryPlanEstimateTotal";

	/**
	 * Field IDs that are never supported for search in any artifact type.
	 */
	protected static final List<String> UNSUPPORTED_FIELDS_IDS = ImmutableList.of(DRAG_AND_DROP_RANK_FIELD_ID,
			VERSION_ID_FIELD_ID);

	/**
	 * Fields not supported for search when artifact type is set to UserStory.
	 */
	private static final List<String> FIELDS_NOT_SEARCHABLE_ON_USER_STORY = ImmutableList.of("FormattedID",
			PREDECESSOR_NOT_SCHEDULED_FIELD_ID, PREDECESSOR_SCHEDULED_IN_SAME_OR_LATER_ITERATION_FIELD_ID,
			FLOW_STATE_CHANGED_DATE_FIELD_ID);

	/**
	 * Fields not supported for search when artifact type is a portfolio item (Theme, Vision or Initiative).
	 */
	private static final List<String> FIELDS_NOT_SEARCHABLE_ON_PORTFOLIO_ITEM = ImmutableList.of(
			ACCEPTED_LEAF_STORY_FIELD_ID, CHILD_STORY_PREDECESSOR_NOT_SCHEDULED_FIELD_ID,
			CHILD_STORY_PREDECESSOR_SCHEDULED_IN_SAME_OR_LATER_ITERATION_FIELD_ID, LEAF_STORY_FIELD_ID,
			PERCENT_DONE_BY_STORY_COUNT_FIELD_ID, PERCENT_DONE_BY_STORY_PLAN_ESTIMATE_FIELD_ID);

	/**
	 * Fields not supported for search when artifact type is set to Changeset.
	 */
	private static final List<String> FIELDS_NOT_SEARCHABLE_ON_CHANGESET = ImmutableList.of("Name");

	/**
	 * Fields not supported for search when artifact type is set to Task.
	 */
	private static final List<String> FIELDS_NOT_SEARCHABLE_ON_TASK = ImmutableList.of("FormattedID", TIME_SPENT_FIELD_ID);

	/**
	 * Fields not supported for search when artifact type is set to TestCase.
	 */
	private static final List<String> FIELDS_NOT_SEARCHABLE_ON_TESTCASE = ImmutableList.of("FormattedID",
			"TestCaseType");

	/**
	 * contains matches exact classes only, because Class equality is identity, so a subclass of
	 * any listed type is not supported.
	 */
	private static final Set<Class<?>> SUPPORTED_QUERY_LANGUAGE_FIELD_TYPES = ImmutableSet.of(Date.class, String.class,
			Long.class, PersonHandle.class, ValueWithLabel.class, Boolean.class, Duration.class, Double.class);

	private RallySupportedFieldFilter() {
	}

	/**
	 * Checks run in order and stop at the first failure. For example, a String field "Name" with
	 * the query-supported property is rejected for a Changeset by the id check.
	 */
	protected static boolean filter(final Field<?> field, ValueWithLabel type, List<Field<?>> rallyFields) {
		return isQuerySupported(field) && isSupportedField(field, type) && !isUnmetDependentField(field, rallyFields);
	}

	private static boolean isQuerySupported(Field<?> field) {
		return field.hasProperty(RallyFieldProperties.FIELD_PROPERTY_QUERY_SUPPORTED);
	}

	private static boolean isSupportedField(Field<?> field, ValueWithLabel type) {
		return (isSupportedType(field) || isSupportedComponentType(field)) && isFieldIdSearchable(field, type);
	}

	private static boolean isSupportedType(Field<?> field) {
		// A missing weblink property counts as false, and when present it is cast to boolean, so
		// it must hold a Boolean.
		boolean isWebLink = field.hasProperty(RallyFieldProperties.IS_WEBLINK_FIELD) ? (boolean) field
				.getPropertyChecked(RallyFieldProperties.IS_WEBLINK_FIELD) : false;
		return SUPPORTED_QUERY_LANGUAGE_FIELD_TYPES.contains(field.getType()) && !isWebLink;
	}

	protected static boolean isSupportedComponentType(Field<?> field) {
		// Multi-valued fields qualify only when their component type is ValueWithLabel and they
		// carry the multi-value query property, and every other component type returns false.
		if(ValueWithLabel.class.equals(field.getComponentType())){
			return field.hasProperty(RallyFieldProperties.FIELD_PROPERTY_MULTI_VALUE_QUERY_SUPPORTED);
		}
		return false;
	}

	private static boolean isFieldIdSearchable(Field<?> field, ValueWithLabel type) {
		// Global exclusions are tested before the type name is read, so DragAndDropRank and
		// VersionId are rejected even for a type with no type property.
		if (UNSUPPORTED_FIELDS_IDS.contains(field.getIdentity())) {
			return false;
		}
		// Guava's checkNotNull throws NullPointerException with this message when the type option
		// has no Rally type property.
		String artifactType = Preconditions.checkNotNull(RallyType.getTypeFromOptionProperty(type),
				"Artifact type field must contain type property.");
		String id = field.getIdentity();
		switch (artifactType) {
		case "HierarchicalRequirement":
			return !FIELDS_NOT_SEARCHABLE_ON_USER_STORY.contains(id);
		// Theme excludes the portfolio list plus FormattedID but keeps PortfolioItemTypeName,
		// while Vision and Initiative exclude the type-name field and keep FormattedID.
		case "Theme":
			return !(FIELDS_NOT_SEARCHABLE_ON_PORTFOLIO_ITEM.contains(id) || ("FormattedID".equals(id)));
		case "Vision":
		case "Initiative":
			return !(FIELDS_NOT_SEARCHABLE_ON_PORTFOLIO_ITEM.contains(id) || PORTFOLIO_ITEM_TYPE_NAME.equals(id));
		case "Changeset":
			return !FIELDS_NOT_SEARCHABLE_ON_CHANGESET.contains(id);
		case "TestCase":
			return !FIELDS_NOT_SEARCHABLE_ON_TESTCASE.contains(id);
		case "Task":
			return !FIELDS_NOT_SEARCHABLE_ON_TASK.contains(id);
		// For any other type name only the global exclusions apply, so the field is searchable.
		default:
			break;
		}
		return true;
	}

	private static boolean isUnmetDependentField(final Field<?> field, List<Field<?>> rallyFields) {
		// A field without a dependency passes. A dependent field is kept only if it depends on a
		// field whose id is "Type" and rallyFields contains that field by equals, so a dependency
		// on any other id always excludes the field.
		return field.dependsOn() != null
				&& (!Objects.equals(Preconditions.checkNotNull(field.dependsOn()).getIdentity(), "Type") || !rallyFields
						.contains(field.dependsOn()));
	}

}
