/*
 * Turns the changed fields of an entity delta into a list of Jira field values for an issue
 * update. getChangedJiraFieldValues takes the changed fields from JiraSchemas and drops
 * complex-typed fields and the transition comment field. It converts each remaining field with
 * convertToModel and then hands the list to the time-tracking helper. convertToModel asks the
 * ToModelValueConversion for the field's value and picks the model class with getTargetType. It
 * converts to a list or a single value, and keeps only the id for portfolio fields. The delta,
 * conversion and helper are fixed at construction, and each call recomputes the list.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Predicates;
import com.selvovo.artifacts.EntityDelta;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.schema.TransitionFields;
import com.selvovo.artifacts.spi.conversion.ToModelValue;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.model.JiraCascadingSelectFieldValue;
import com.selvovo.connector.atlassian.jira.model.JiraFieldValue;
import com.selvovo.connector.atlassian.jira.model.JiraGroupPicker;
import com.selvovo.connector.atlassian.jira.model.JiraProject;
import com.selvovo.connector.atlassian.jira.model.JiraUserIdentifier;
import com.selvovo.connector.atlassian.jira.model.JiraValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.transform.JiraIsComplexTypePredicate;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraSchemas;
import com.selvovo.connector.atlassian.jira.schema.transform.JiraMultiValueWithLabelFieldConverter;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class JiraDeltaToIssueConverter {

	/**
	 * Read on every call to getChangedJiraFieldValues and also passed to the time-tracking step,
	 * so both see the same changes.
	 */
	private final EntityDelta<?> delta;

	private final ToModelValueConversion conversion;

	/**
	 * Runs after the per-field conversion. The package-private constructor lets tests supply their
	 * own instance.
	 */
	private final JiraTimeTracking timeTracking;

	public JiraDeltaToIssueConverter(ToModelValueConversion conversion, EntityDelta<?> delta) {
		// The public constructor always builds a new JiraTimeTracking, so production code cannot
		// swap the helper.
		this(delta, conversion, new JiraTimeTracking());
	}

	@VisibleForTesting
	JiraDeltaToIssueConverter(EntityDelta<?> delta, ToModelValueConversion conversion, JiraTimeTracking timeTracking) {
		this.delta = delta;
		this.conversion = conversion;
		this.timeTracking = timeTracking;
	}

	public List<JiraFieldValue> getChangedJiraFieldValues() {
		// Complex-typed fields and the transition comment field never reach convertToModel. The
		// cast gives the untyped lambda parameter access to getFieldTemplate.
		List<JiraFieldValue> changedFields = JiraSchemas.getChangedFields(delta).stream()
				.filter(Predicates.not(new JiraIsComplexTypePredicate()))
				.filter(Predicates.not(
						field -> TransitionFields.COMMENT.equals(((Field<?>) field).getFieldTemplate())))
				.map(this::convertToModel)
				.collect(Collectors.toList());

		// Adjust the time-worked summary fields to the changed time-tracking fields.
		timeTracking.applyTimeWorkedSummaryFields(delta, changedFields, conversion);

		return changedFields;
	}

	@SuppressWarnings({
			"rawtypes", "unchecked"
	})
	private JiraFieldValue convertToModel(Field<?> field) {
		// The raw Class casts below satisfy the generic signatures of to and toListOf, which take
		// a class token chosen only at run time.
		ToModelValue toModelValue = conversion.convertValueOf(field);
		Class<?> targetType = getTargetType(field);
		Object modelValue;
		// For multi-value fields the target type is the element type: a list of persons gives a
		// list of JiraUserIdentifier, not one identifier.
		if (field.isMultiValue()) {
			modelValue = toModelValue.toListOf((Class) targetType);
		} else {
			modelValue = toModelValue.to((Class) targetType);
		}

		// Portfolio fields bypass the plain wrapping and send only the id of the converted value.
		if (isPortfolioField(field)){
            return getPortfolioFieldValue(field, modelValue);
        }

        return new JiraFieldValue(field.getIdentity(), modelValue);
	}

	@VisibleForTesting
	Class<?> getTargetType(Field<?> field) {
		// String is the fallback when no branch matches. The branches are tested in order and the
		// first match wins, so a labels-flagged field stays String even if its type is
		// ValueWithLabel.
		Class<?> targetType = String.class;
		if (ArtifactFields.PROJECT.equals(field.getFieldTemplate())) {
			targetType = JiraProject.class;
		} else if (field.hasProperty(JiraMultiValueWithLabelFieldConverter.PROPERTY_IS_LABELS_FIELD)
				|| field.hasProperty(JiraConstants.PROPERTY_IS_NFEED_ARRAY)
				|| field.hasProperty(JiraConstants.PROPERTY_XRAY_TEST_ENVIRONMENT_FIELD)) {
			targetType = String.class;
		} else if (field.hasProperty(JiraConstants.PROPERTY_IS_GROUP_PICKER)) {
			targetType = JiraGroupPicker.class;
		} else if (field.getType().equals(Double.class)) {
			// Double fields keep their own class instead of falling back to String.
			targetType = field.getType();
		} else if (field.getType().equals(Duration.class)) {
			// Long is the model side of JiraDurationLongValueConverter in this package, which
			// expresses a Duration in seconds.
			targetType = Long.class;
		} else if (field.getType().equals(PersonHandle.class) || PersonHandle.class.equals(field.getComponentType())) {
			targetType = JiraUserIdentifier.class;
		} else if (JiraSchemas.isCascadingSelectField(field)) {
			targetType = JiraCascadingSelectFieldValue.class;
		} else if (JiraFieldTemplates.ORGANIZATIONS.equals(field.getFieldTemplate())) {
			targetType = Long.class;
		} else if (FieldPredicates.ofType(ValueWithLabel.class).accept(field)) {
			// ValueWithLabel fields get a target type that depends on their plugin properties.
			targetType = handleValueWithLabelConversion(field);
		} else if (field.getType().equals(ArtifactLink.class)) {
			targetType = JiraValueWithLabel.class;
		}
		return targetType;
	}

	/**
	 * Chooses the model type for a ValueWithLabel field.
	 */
	private Class<?> handleValueWithLabelConversion(Field<?> field) {

		// Tempo on-demand single selects take a numeric id. On-premises Tempo selects and
		// label-manager fields take a String. Every other ValueWithLabel field takes a
		// JiraValueWithLabel.
		if (field.hasProperty(JiraConstants.PROPERTY_TEMPO_ON_DEMAND_SINGLE_SELECT_ID)) {
			return Long.class;
		} else if (field.hasProperty(JiraConstants.PROPERTY_TEMPO_ON_PREMISES_SINGLE_SELECT_ID) ||
				field.hasProperty(JiraConstants.PROPERTY_IS_LABEL_MANAGER_CUSTOM_FIELD)) {
			return String.class;
		}
		return JiraValueWithLabel.class;
	}

    private boolean isPortfolioField(Field<?> field){
        return field.hasProperty(JiraConstants.PROPERTY_PORTFOLIO_PARENT_LINK)
                || field.hasProperty(JiraConstants.PROPERTY_PORTFOLIO_TEAM);
    }

    /**
     * Portfolio fields are passed on with the id of the selected value as a string.
     */
    private JiraFieldValue getPortfolioFieldValue(Field<?> field, @Nullable Object modelValue) {
        // The cast expects the converted value to be a JiraValueWithLabel. A null value gives a
        // JiraFieldValue whose value is null.
        JiraValueWithLabel portfolioValue = (JiraValueWithLabel) modelValue;
        String portfolioValueId = portfolioValue == null ? null : portfolioValue.getId();
        return new JiraFieldValue(field.getIdentity(), portfolioValueId);
    }

}
