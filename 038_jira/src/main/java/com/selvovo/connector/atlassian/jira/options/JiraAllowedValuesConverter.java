/*
 * Finds the selectable options for a field from JIRA field metadata. For a cascading-select
 * dependent field, it resolves the parent field and reads the parent's current value from the
 * context entity. It then returns only the children of the parent option that matches that value.
 * Any other field gets all of its allowed values. The list overload first picks the single
 * metadata entry whose id equals the effective field's identity.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.atlassian.jira.model.JiraFieldMeta;
import com.selvovo.connector.atlassian.jira.model.JiraSelectOption;
import com.selvovo.connector.atlassian.jira.schema.JiraSchemas;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts a JIRA field's allowed values into a list of {@link ValueWithLabel}s
 */
public class JiraAllowedValuesConverter {

	/**
	 * Entity whose attributes supply the chosen parent value for dependent fields.
	 */
	private final Entity context;

	private static class MatchesFieldById implements Predicate<JiraFieldMeta> {
		private final Field<?> field;

		public MatchesFieldById(Field<?> field) {
			this.field = field;
		}

		@Override
		public boolean apply(@Nullable JiraFieldMeta jiraFieldMeta) {
			// A null metadata element fails fast with a NullPointerException instead of being
			// skipped.
			return Preconditions.checkNotNull(jiraFieldMeta).getId().equals(field.getIdentity());
		}
	}

	public JiraAllowedValuesConverter(Entity context) {
		this.context = context;
	}

	public List<ValueWithLabel> listValues(Field<?> field, JiraFieldMeta jiraField) {
		List<JiraSelectOption> allowedValues = ImmutableList.copyOf(jiraField.getFieldType().getAllowedValues());
		if (JiraSchemas.isCascadingSelectDependentField(field)) {
			allowedValues = getCascadingSelectDependentValues(field, allowedValues);
		}
		return ValueWithLabels.fromObjects(allowedValues);
	}

	public List<ValueWithLabel> listValues(Field<?> field, List<JiraFieldMeta> jiraFields) {
		Field<?> effectiveField = effectiveField(field);
		List<JiraFieldMeta> fields = FluentIterable.from(jiraFields).filter(new MatchesFieldById(effectiveField))
				.toList();
		// No matching metadata yields an empty list, while two or more matches are reported as an
		// unexpected repository response.
		if (fields.isEmpty()) {
			return Collections.emptyList();
		}
		if (fields.size() != 1) {
			throw new IllegalStateException(MessageFormat.format("Repository returned {0} fields for {1}, expected 1",
					fields.size(), effectiveField.logIdentity()));
		}

		// The original field is passed, not the effective one, so the cascading-select check in
		// the single-meta overload still applies.
		return listValues(field, fields.get(0));
	}

	private List<JiraSelectOption> getCascadingSelectDependentValues(Field<?> field,
			List<JiraSelectOption> allowedValues) {
		Field<?> effectiveField = effectiveField(field);
		// With no parent value set there are no child options. In that case, and when no option
		// equals the parent value, the empty list below is returned.
		if (!context.isAttributeEmpty(effectiveField)) {
			ValueWithLabel dependsOnValue = (ValueWithLabel) context.getAttributeChecked(effectiveField);
			List<JiraSelectOption> dependsOnValues = allowedValues;
			for (JiraSelectOption value : dependsOnValues) {
				if (dependsOnValue.equals(value.toValueWithLabel())) {
					return value.getChildren();
				}
			}
		}
		return Collections.emptyList();
	}

	Field<?> effectiveField(Field<?> field) {
		if (JiraSchemas.isCascadingSelectDependentField(field)) {
			// A dependent field must name its parent, so a null dependsOn fails here.
			return Preconditions.checkNotNull(field.dependsOn());
		}
		return field;
	}
}
